/*
 * Finishes a product share to the WeChat timeline once the image loads. It scales the image to a
 * 99-pixel-wide copy and sends those bytes as an image object with a fixed title and description,
 * tagged with an "img" transaction id. Load failures show a toast, and start and cancel do
 * nothing.
 */
package com.norrotix.finger.goods;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.norrotix.finger.common.ShareDialog;
import com.norrotix.finger.wxapi.WeChatUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WeChatTimelineImageListener implements ImageLoadingListener {

    final ShareDialog activity;

    public WeChatTimelineImageListener(ShareDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Toast.makeText(activity,
                "图片获取失败",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Bitmap thumbBmp = Bitmap.createScaledBitmap(loadedImage, 99, loadedImage.getHeight() * 99 / loadedImage.getWidth(), true);
        // Unlike the chat listener, the message body is the scaled image itself and the product
        // name is not sent; for example 200x600 becomes 99x297.
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = WeChatUtil.bitmapToBytes(thumbBmp, false);
        WXMediaMessage msg = new WXMediaMessage();
        msg.setThumbImage(thumbBmp);
        msg.title = "看看这个怎样？";
        msg.description = "这个非常棒!";
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = activity.buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        activity.wxApi.sendReq(req);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
