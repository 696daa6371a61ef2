// Stand-in for the xUtils 2 library's view injection, written for this project.
package com.lidroid.xutils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

/**
 * Sets the handler's own @ViewInject fields and binds its own event-annotated methods, looking the
 * views up by id. Fields and listeners are set only for views that are found, so injecting the same
 * handler into several roots adds up.
 */
public class ViewUtils {

	/** Sets the class's @ContentView layout, then injects the activity's views. */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// Same lookup as activity.findViewById.
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects views found in root into handler. */
	public static void inject(Object handler, View root) {
		Class<?> type = handler.getClass();
		// Only @ViewInject fields are set in this stub; xUtils 2 also fills fields marked
		// @ResInject with resource values, which this stub leaves untouched.
		for (Field field : type.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View parent = inject.parentId() == 0 ? root : root.findViewById(inject.parentId());
			View view = parent == null ? null : parent.findViewById(inject.value());
			if (view != null) {
				field.setAccessible(true);
				try {
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		Map<View, Listener> scrollListeners = new HashMap<View, Listener>();
		for (Method method : type.getDeclaredMethods()) {
			for (Annotation annotation : method.getDeclaredAnnotations()) {
				int[] ids = ids(annotation);
				if (ids == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : ids) {
					View view = root.findViewById(id);
					if (view != null) {
						bind(handler, method, annotation, view, scrollListeners);
					}
				}
			}
		}
	}

	private static int[] ids(Annotation a) {
		if (a instanceof OnClick) return ((OnClick) a).value();
		if (a instanceof OnItemClick) return ((OnItemClick) a).value();
		if (a instanceof OnItemSelected) return ((OnItemSelected) a).value();
		if (a instanceof OnRadioGroupCheckedChange) return ((OnRadioGroupCheckedChange) a).value();
		if (a instanceof OnScroll) return ((OnScroll) a).value();
		if (a instanceof OnScrollStateChanged) return ((OnScrollStateChanged) a).value();
		if (a instanceof OnFocusChange) return ((OnFocusChange) a).value();
		return null;
	}

	private static void bind(Object handler, Method method, Annotation a, View view,
			Map<View, Listener> scrollListeners) {
		if (a instanceof OnScroll || a instanceof OnScrollStateChanged) {
			// One scroll listener per view carries both kinds of method.
			Listener listener = scrollListeners.get(view);
			if (listener == null) {
				listener = new Listener(handler, null);
				scrollListeners.put(view, listener);
				((AbsListView) view).setOnScrollListener(listener);
			}
			if (a instanceof OnScroll) {
				listener.method = method;
			} else {
				listener.stateMethod = method;
			}
			return;
		}
		Listener listener = new Listener(handler, method);
		if (a instanceof OnClick) {
			view.setOnClickListener(listener);
		} else if (a instanceof OnItemClick) {
			((AdapterView<?>) view).setOnItemClickListener(listener);
		} else if (a instanceof OnItemSelected) {
			((AdapterView<?>) view).setOnItemSelectedListener(listener);
		} else if (a instanceof OnRadioGroupCheckedChange) {
			((RadioGroup) view).setOnCheckedChangeListener(listener);
		} else if (a instanceof OnFocusChange) {
			view.setOnFocusChangeListener(listener);
		}
	}

	/** Calls the bound handler method with the listener's arguments. */
	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
			AbsListView.OnScrollListener, View.OnFocusChangeListener {
		private final Object handler;
		Method method;
		Method stateMethod;

		Listener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		private void call(Method m, Object... args) {
			if (m == null) {
				return;
			}
			try {
				m.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) throw (RuntimeException) cause;
				if (cause instanceof Error) throw (Error) cause;
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClick(View v) {
			call(method, v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			call(method, parent, view, position, id);
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			call(method, parent, view, position, id);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			call(method, group, checkedId);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			call(method, view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			call(stateMethod, view, scrollState);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			call(method, v, hasFocus);
		}
	}
}
