/*
 * Opens the activity's url in whatever app handles a view intent for it; if starting that throws,
 * for example because no app can open the link, a toast says no browser is installed.
 */
package com.norrotix.finger.goods;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class OpenInBrowserListener implements View.OnClickListener {

    final WebGoodsActivity activity;

    OpenInBrowserListener(WebGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri uri = Uri.parse(activity.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "该系统未安装浏览器，无法启动页面",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
