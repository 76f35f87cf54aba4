/*
 * Feeds a ListView with one row per media entry, showing the file name and a thumbnail. A click
 * opens the saved file in an outside viewer. One class serves both tabs: the video flag picks the
 * placeholder image, the thumbnail store, the folder and the MIME type. Each entry's thumbnail is
 * fetched once on a background thread and handed back to the UI thread through a Handler. It is
 * cached on the entry, so rows drawn later can show it again without another query.
 */
package com.dradalia.camerafi_sample.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalia.camerafi_sample.R;

import java.io.File;
import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter{
	Context maincon;
	LayoutInflater Inflater;
	ArrayList<ImageVideoMedia> arSrc;
	boolean video;
	int layout;

	public MediaListAdapter(Context context, int alayout, ArrayList<ImageVideoMedia> aarSrc, boolean isVideo) {
		maincon = context;
		Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc ;
		layout = alayout;
		video = isVideo;
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public ImageVideoMedia getItem(int position) {
		return arSrc.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not identify an entry after the list changes.
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position ;
		// A fresh row is inflated only when the ListView has no recycled row to offer.
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
		}

		final ImageVideoMedia imageVideoMedia = getItem(position) ;

		TextView txt = (TextView)convertView.findViewById(R.id.text);
		txt.setText(imageVideoMedia.display_name);

		final ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// A recycled row drops the last item's thumbnail and now belongs to this item.
		img.setImageResource(video ? R.drawable.no_thumbnail_video : R.drawable.no_thumbnail_image);
		img.setTag(imageVideoMedia);
		if (imageVideoMedia.isLoaded == false) {
			// The flag is set before the thread starts, so drawing the row again during the load
			// starts no second thread. That row keeps the placeholder until the handler answers,
			// because thumbnail is still null.
			imageVideoMedia.isLoaded = true;
			// A Handler made with no looper binds to the calling thread, here the UI thread.
			// handleMessage therefore runs where the ImageView may be touched.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Skipped when the row was recycled for another item meanwhile.
					if (img.getTag() == imageVideoMedia) {
						img.setImageBitmap((Bitmap)msg.obj);
					}
				}
			};
			// load the thumbnail off the UI thread and hand it back through the handler
			Thread thread = new Thread() {
				public void run() {
					Bitmap bmp = null;
					if (video == true) {
						bmp = MediaStore.Video.Thumbnails.getThumbnail(maincon.getContentResolver(),
								imageVideoMedia.id,
								MediaStore.Images.Thumbnails.MICRO_KIND, null);						
					} else {
						bmp = MediaStore.Images.Thumbnails.getThumbnail(maincon.getContentResolver(),
								imageVideoMedia.id,
								MediaStore.Images.Thumbnails.MICRO_KIND, null);						
					}
					// When no thumbnail comes back, nothing is sent and isLoaded stays true, so
					// the row keeps its placeholder and the load is not tried again.
					if (bmp != null)
					{
						imageVideoMedia.thumbnail = bmp;
						Message msg = handler.obtainMessage(1, bmp);
						handler.sendMessage(msg);
					}
				}
			};
			thread.start();      
		} else if (imageVideoMedia.thumbnail != null) {
			img.setImageBitmap(imageVideoMedia.thumbnail);
		}
		RelativeLayout relativeLayoutItem = (RelativeLayout)convertView.findViewById(R.id.RelativeLayoutItem);
		relativeLayoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks act only when the tab's static mIsSavedFile is true, so the lone
				// not-found row opens nothing.
				boolean isOk = false;
				if (video == true && Tab2Fragment.mIsSavedFile == true) {
					isOk = true;
				} else
				if (video == false && Tab1Fragment.mIsSavedFile == true) {
					isOk = true;
				}
				if (isOk == true) {
					ImageVideoMedia imageVideoMedia = getItem(pos);
					// The path is rebuilt from the tab's folder and the display name, the same way
					// the fragments list the files.
					String location = MediaUtil.getSaveDirectory((video?Tab2Fragment.DIR_NAME:Tab1Fragment.DIR_NAME)) + "/" + imageVideoMedia.display_name;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					File file = new File(location);
					intent.setDataAndType(Uri.fromFile(file), (video?"video/*":"image/*"));
					maincon.startActivity(intent);
				}
			}
		});
		return convertView ;
	}
}
