/*
 * Static helpers with no shared state beyond constant tables: random strings and integers, a
 * zodiac index from a date, reading a saved download progress from a side file, and copying a JSON
 * object's fields into intent extras.
 */
package com.norrotix.finger.common;

import android.content.Intent;
import android.os.Environment;

import com.norrotix.finger.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CommonUtils {
    /**
     * Digits come first and then lowercase letters, so drawing an index below 10 gives a numeric
     * string and below 36 an alphanumeric one.
     */
    private static char[] ALPHANUMERIC_CHARS = {'0', '1', '2', '3', '4', '5',
      '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
      'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
      'w', 'x', 'y', 'z'};
    //1.生成指定长度的数字和字母组合字符串
    public static String randomString(int type, int length) {
    	// Type 1 gives digits only and type 2 digits and lowercase letters; any other type prints
    	// a message and returns an empty string, as does a length of 0 or less; a new Random is
    	// made per call.
    	String str = "";
    	StringBuilder sb = new StringBuilder(str);
    	Random rand = new Random();  
    	if(type == 1)//数字
    	{
    		 for (int i = 1; i <= length; i++) {
    	            int getRandom = rand.nextInt(10);
    	            sb.append(ALPHANUMERIC_CHARS[getRandom]);
    	        }
    	}
    	else if(type == 2)//数字和字母
    	{
    		 for (int i = 1; i <= length; i++) {
    	            int getRandom = rand.nextInt(ALPHANUMERIC_CHARS.length);
    	            sb.append(ALPHANUMERIC_CHARS[getRandom]);
    	        }
    	}
    	else
    	{
    		System.out.println("输入错误!");
    	}
    	return sb.toString();
    } 

    //2.生成指定范围的随机数
    public static int randomInt(int rmin, int rmax) {    	
    	if (rmin > rmax || rmin < 0 || rmax < 0)
    		return -1;
    	// Inclusive at both ends: Math.random() lies in [0, 1), so for rmin 3 and rmax 5 the
    	// scaled value is below 3 and the result is 3, 4 or 5; negative bounds or rmin above rmax
    	// return -1.
    	int a = (int)(Math.random() * (rmax - rmin + 1)) + rmin;
    	return a;
    }  
    
    
    //3.计算星座
    public static int getZodiacIndex(Calendar startTime) {
    	// Calendar.MONTH is zero-based, hence the +1 so the switch works with 1 to 12.
    	int mon = startTime.get(Calendar.MONTH) + 1;
    	int day = startTime.get(Calendar.DATE);
    	int index = -1;// day不合法
    	if (day > 31 || day < 1) {
    		return index;
    	}
    	// Each month splits at its cutoff day into the sign before and the sign starting that day,
    	// as an index into ZODIAC_NAMES; March 20 gives 2 (pisces), March 21 gives 3 (aries), and
    	// December 22 wraps to 0 (capricornus).
    	switch (mon) {
    	case 1:
    		index = day < 20 ? 0 : 1;
    		break;
    	case 2:
    		index = day < 19 ? 1 : 2;
    		break;
    	case 3:
    		index = day < 21 ? 2 : 3;
    		break;
    	case 4:
    		index = day < 20 ? 3 : 4;
    		break;
    	case 5:
    		index = day < 21 ? 4 : 5;
    		break;
    	case 6:
    		index = day < 22 ? 5 : 6;
    		break;
    	case 7:
    		index = day < 23 ? 6 : 7;
    		break;
    	case 8:
    		index = day < 23 ? 7 : 8;
    		break;
    	case 9:
    		index = day < 23 ? 8 : 9;
    		break;
    	case 10:
    		index = day < 24 ? 9 : 10;
    		break;
    	case 11:
    		index = day < 23 ? 10 : 11;
    		break;
    	case 12:
    		index = day < 22 ? 11 : 0;
    		break;
    	}
    	return index;
    }
    
    /**
     * Ordered to match getZodiacIndex, starting at capricornus as index 0; ZODIAC_NAMES_ZH follows
     * the same order.
     */
    public static String[] ZODIAC_NAMES = new String[] { "capricornus",
	"aquarius", "pisces", "aries", "taurus", "gemini", "cancer", "leo",
	"virgo", "libra", "scorpio", "sagittarius" };
	
	public static String[] ZODIAC_NAMES_ZH = new String[] { "摩羯座",
	"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
	"处女座", "天秤座", "天蝎座", "射手座" };
	
	/**
	 * Returns {bytes downloaded, total length} for the download named fileName; an empty name, a
	 * missing or unreadable progress file, or an absent or non-numeric key leaves the matching
	 * element at 0.
	 */
	public static long[] getDownloadProgress(String fileName) {
		long progress[] = new long[2];
		if (fileName == null || fileName.length() == 0) {
			return progress;
		}
		String downloadFilePath = null;
		StringBuffer filePathBuilder = new StringBuffer();
		filePathBuilder.append(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		filePathBuilder.append(File.separator);
		filePathBuilder.append(AppConfig.DOWNLOAD_DIR);
		filePathBuilder.append(File.separator);
		// The download file is named by the hash of fileName, keeping an .apk extension when the
		// name contains ".apk", under AppConfig.DOWNLOAD_DIR on external storage.
		if (fileName.lastIndexOf(".apk") < 0) {
			filePathBuilder.append(fileName.hashCode());
		} else {
			filePathBuilder.append(fileName.hashCode() + ".apk");
		}

		downloadFilePath = filePathBuilder.toString();

		File downloadFile = new File(downloadFilePath);
		String progressFileName = null;
		File downloadProgressFile = null;
		// The progress file sits beside the download with its extension replaced by .txt, so
		// "<hash>.apk" pairs with "<hash>.txt", and a name with no dot just gains ".txt".
		if (downloadFile.getName().lastIndexOf(".") < 0) {
			progressFileName = downloadFile.getName() + ".txt";
			downloadProgressFile = new File(downloadFile.getParentFile(),
					progressFileName);
		} else {
			progressFileName = downloadFile.getName().substring(0,
					downloadFile.getName().lastIndexOf("."))
					+ ".txt";
			downloadProgressFile = new File(downloadFile.getParentFile(),
					progressFileName);
		}
		// A progress file whose download is gone is deleted, so the read below fails and the
		// result stays {0, 0}.
		if (!downloadFile.exists()) {
			downloadProgressFile.delete();
		}

		// 获取下载进度从文件

		BufferedReader reader = null;
		try {
			Map<String, String> downloadParameters = new HashMap<String, String>();
			reader = new BufferedReader(new FileReader(downloadProgressFile));
			String downloadProgressLine = null;
			while ((downloadProgressLine = reader.readLine()) != null) {
				// Lines are key=value split at the first "=" only, so values may themselves
				// contain "="; lines without "=" are skipped and a repeated key keeps its last
				// value.
				String[] a_keyValues = downloadProgressLine.split("=", 2);
				if (a_keyValues != null && a_keyValues.length == 2) {
					downloadParameters.put(a_keyValues[0], a_keyValues[1]);
				}
			}
			progress[0] = Long.parseLong(downloadParameters.get("LASTLENGTH"));
			progress[1] = Long.parseLong(downloadParameters.get("FILELENGTH"));
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return progress;
	}

	/**
	 * Copies each top-level JSON field into the intent as an extra of matching type, and anything
	 * else, strings, nested objects and arrays included, as its toString(); invalid JSON adds
	 * nothing and returns false.
	 */
	public static boolean putJsonExtras(String jsonString, Intent intent) {
		boolean flag = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object valueObject = jsonObject.get(key);
				if (valueObject instanceof Integer) {
					intent.putExtra(key, (Integer) valueObject);
				} else if (valueObject instanceof Float) {
					intent.putExtra(key, (Float) valueObject);
				} else if (valueObject instanceof Double) {
					intent.putExtra(key, (Double) valueObject);
				} else if (valueObject instanceof Long) {
					intent.putExtra(key, (Long) valueObject);
				} else if (valueObject instanceof Boolean) {
					intent.putExtra(key, (Boolean) valueObject);
				} else {
					// The flag is set only when the EXTRA_PARAM value is not a number or boolean:
					// {"extra_param":"x"} returns true, while {"extra_param":5} stores an int and
					// returns false.
					if (AddrActivity.EXTRA_PARAM.equals(key)) {
						flag = true;
					}
					intent.putExtra(key, valueObject.toString());
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
}
