/*
 * Handles a tap on one row of an AddrActivity address list, choosing the next step from which of
 * the activity's province and city fields are already set. With neither set, the tap picks a
 * province and opens another AddrActivity for the next level, or finishes at once when that
 * province has one city with one district. With only the province set, it picks a city, and it
 * returns straight away when the city has no districts. With both set, it picks a district and
 * returns the full address string through setResult and finish.
 */
package com.norrotix.finger.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrotix.finger.common.prefs.CityDatabase;
import com.norrotix.finger.common.prefs.StringPair;

import java.util.List;

class AddrItemClickListener implements AdapterView.OnItemClickListener{
    final AddrActivity activity;
    AddrItemClickListener(AddrActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // The adapter must hold StringPair rows. Here first is the shown name, trimmed before use,
        // and second is the value handed to the child lookups.
        StringPair item=(StringPair)activity.adapter.getItem(position);
        if(activity.province!=null&&activity.city!=null){
            activity.district=item.first.trim();
            // Parts are joined with no separator: province "P", city "Q" and a tapped " R " give
            // "PQR".
            String display=activity.province+activity.city+activity.district;
            Intent result=new Intent();
            result.putExtra("return_value", display);
            activity.setResult(1001, result);
            activity.finish();
        }else if(activity.province!=null){
            // Replaces the activity's dbHelper field with a new CityDatabase on every city tap.
            activity.dbHelper=new CityDatabase(activity);
            if(activity.dbHelper.countChildren("district",item.second)==0){
                // A city without districts is the whole choice.
                Intent result=new Intent();
                result.putExtra("return_value", activity.province+item.first.trim());
                activity.setResult(1001, result);
                activity.finish();
                return;
            }
            Intent nextActivity=new Intent();
            nextActivity.setClass(activity,AddrActivity.class);
            nextActivity.putExtra("extra_param", item);
            nextActivity.putExtra("return_province",activity.province);
            nextActivity.putExtra("return_city",item.first.trim());
            // Request code 1001 marks a child screen opened at the district level.
            activity.startActivityForResult(nextActivity,1001);
        }else{
            List<StringPair> list=activity.loadCities(item.second);
            // Only exactly one city skips the city level; zero cities falls to the else branch and
            // opens the city list as usual.
            if(list.size()==1){
                // a single city: skip the city level
                StringPair subitem=list.get(0);
                List<StringPair> sublist=activity.loadDistricts(subitem.second);
                if(sublist.size()==1){
                    Intent result=new Intent();
                    result.putExtra("return_value", item.first.trim());
                    // This path uses result code 1008 and returns only the province name, not a
                    // province+city string.
                    activity.setResult(1008, result);
                    activity.finish();
                }else{
                    Intent nextActivity=new Intent();
                    nextActivity.setClass(activity,AddrActivity.class);
                    nextActivity.putExtra("extra_param", subitem);
                    nextActivity.putExtra("return_province",item.first.trim());
                    // An empty city makes the child's final string province plus district.
                    nextActivity.putExtra("return_city","");
                    activity.startActivityForResult(nextActivity,1001);
                }
            }else{
                Intent nextActivity=new Intent();
                nextActivity.setClass(activity,AddrActivity.class);
                nextActivity.putExtra("extra_param", item);
                nextActivity.putExtra("return_province",item.first.trim());
                // Request code 1000 marks a child screen opened at the city level.
                activity.startActivityForResult(nextActivity,1000);
            }
        }
    }
}
