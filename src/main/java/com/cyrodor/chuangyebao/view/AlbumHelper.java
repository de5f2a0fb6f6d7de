/*
 * Process-wide singleton over the MediaStore. init stores a ContentResolver. getImagesBucketList
 * builds, on first use or on refresh, a thumbnail map and then one ImageItem per image grouped
 * into buckets. Both maps are kept between calls and cleared before each rebuild. init must run
 * before the first read, since both queries use the resolver.
 */
package com.cyrodor.chuangyebao.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.info.ImageBucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类：从媒体库读出所有图片和缩略图，按相册（bucket）分组。结果缓存，refresh 为 true 时重读。
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;
    private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context's resolver is kept.
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /** 读出原图 id 对应的缩略图路径 */
    private void getThumbnail() {
        thumbnailList.clear();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cur == null) {
            return;
        }
        try {
            while (cur.moveToNext()) {
                // The id is turned into a String so it matches the _ID string read in
                // buildImagesBucketList.
                thumbnailList.put(String.valueOf(cur.getInt(0)), cur.getString(1));
            }
        } finally {
            cur.close();
        }
    }

    /** 读出所有图片，按相册分组 */
    private void buildImagesBucketList() {
        // Thumbnails are read first so each image can look up its thumbnail path.
        getThumbnail();
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cur == null) {
            // A null cursor leaves the list empty and the built flag unset, so the next call tries
            // again.
            return;
        }
        try {
            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String bucketId = cur.getString(1);
                // The LinkedHashMap keeps buckets in the order in which their first image appears.
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucket.bucketName = cur.getString(3);
                    bucketList.put(bucketId, bucket);
                }
                // count always equals the size of imageList.
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = id;
                imageItem.imagePath = cur.getString(2);
                // The thumbnail path is null when the image has no entry in the thumbnail table.
                imageItem.thumbnailPath = thumbnailList.get(id);
                bucket.imageList.add(imageItem);
            }
        } finally {
            cur.close();
        }
        hasBuildImagesBucketList = true;
    }

    /** 相册列表，refresh 为 true 或还没读过时从媒体库读 */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list is returned on each call, but the bucket objects are shared with the cache.
        return new ArrayList<ImageBucket>(bucketList.values());
    }
}
