/*
 * Binds a list of Element beans to rows of one shared layout and picks the section to show from
 * each element's type string, casting the element to the matching bean. Each getView call first
 * hides every child of the row's root LinearLayout, then fills and shows only the section for that
 * type; types "06" and "07" leave every child hidden. Remote pictures load through ImageLoader,
 * and local ones come from files resolved by FileUtils.getGoodsFilePath. Remote single-image GIFs
 * download through DownloadElement. The static gifHandlers map and the GifLoad registry, both
 * keyed by FileUtils.formatUrl, let a running download report to whichever recycled row now shows
 * its URL, and LoadHandler clears both entries when that download ends.
 */
package com.selveno.digit.book.common;

import com.telravan.book.book.common.DownloadElement;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.AccessoryInfo;
import com.telravan.book.book.bean.AudioInfo;
import com.telravan.book.book.bean.Element;
import com.telravan.book.book.bean.ImageInfo;
import com.telravan.book.book.bean.ImageSetInfo;
import com.telravan.book.book.bean.PdfInfo;
import com.telravan.book.book.bean.TextSetInfo;
import com.telravan.book.book.bean.VideoInfo;
import com.telravan.book.book.callback.JumpListener;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.selveno.digit.book.impl.ImageLoadListener;
import com.selveno.digit.book.impl.RepositoryGalleryItemSelectListener;
import com.telravan.book.book.view.ProgressWheel;
import com.telravan.book.book.view.RichTextView;
import com.telravan.book.book.view.UGallery;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 仓视图音频，视频，PDF的适配器类，以及图集和文字的适配
 */
public class RepositoryMenuAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and read dimensions; listener is handed to the RichTextView of every
	 * inflated row.
	 */
	private Context context;
	private JumpListener listener;

	/**
	 * The caller's list is stored by reference, so getAllElement hands back the same object and
	 * edits to it change what the adapter shows.
	 */
	private List<Element> menus;

	/**
	 * Static, so it is shared by all adapter instances: formatted URL to the handler of the GIF
	 * download in progress; an entry is added when a download starts and removed by that handler
	 * on finish or error.
	 */
	private static Map<String, LoadHandler> gifHandlers = new HashMap<String, LoadHandler>();

	public RepositoryMenuAdapter(Context context, List<Element> menus,
			JumpListener listener) {

		this.menus = menus;
		this.context = context;
		this.listener = listener;
	}

	public List<Element> getAllElement() {

		return menus;
	}

	@Override
	public int getCount() {

		return menus.size();
	}

	@Override
	public Object getItem(int position) {

		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the row position, so it moves with the item whenever the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row is inflated only when no recycled view is offered; its holder is then stored as
		// the tag and read back on reuse.
		if (convertView == null) {

			// 实例化控件集合
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.part_codeshow_list_item, null);

			// 获取控件
			holder.lltRepositoryListItem = (LinearLayout) convertView
					.findViewById(R.id.llt_repository_list_item);
			holder.rltAudio = (RelativeLayout) convertView
					.findViewById(R.id.rlt_repository_audio);
			// The text width is fixed once per inflated row as the screen width minus the padding
			// on both sides, e.g. 1080 − 2×24 = 1032 px, the same width the single-image branch
			// uses for its height.
			holder.tvRichText = (RichTextView) convertView
					.findViewById(R.id.tv_repository_rich_text);
			// 设置宽度
			holder.tvRichText.setTextWidth((int) (WindowUtils.getWidth() - 2 * context
					.getResources().getDimension(
							R.dimen.activity_repository_list_padding)));

			holder.tvRichText.setListener(listener);

			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_repository_image);
			holder.rltVideo = (RelativeLayout) convertView
					.findViewById(R.id.rlt_repository_video);
			
			holder.rltPdf = (RelativeLayout) convertView
					.findViewById(R.id.rlt_repository_pdf);
			holder.tvAudioTitle = (TextView) convertView
					.findViewById(R.id.tv_repository_audio_title);
			holder.tvVideoTitle = (TextView) convertView
					.findViewById(R.id.tv_video_title);
			holder.tvPdfTitle = (TextView) convertView
					.findViewById(R.id.tv_repository_pdf_title);
			holder.ivVideoCover = (ImageView) convertView
					.findViewById(R.id.iv_repository_video_cover);

			holder.gallerySet = (UGallery) convertView
					.findViewById(R.id.gy_pics);
			holder.tvCurrentPage = (TextView) convertView
					.findViewById(R.id.tv_current_page);
			holder.tvTotalPage = (TextView) convertView
					.findViewById(R.id.tv_total_page);
			holder.tvImageTitle = (TextView) convertView
					.findViewById(R.id.tv_image_title);
			holder.lltImageSet = (LinearLayout) convertView
					.findViewById(R.id.llt_image_set);
			holder.ivGifFirstFrame = (ImageView) convertView
					.findViewById(R.id.iv_gif_first_frame);
			holder.givGif = (GifImageView) convertView.findViewById(R.id.givGif);

			holder.pWheel = (ProgressWheel) convertView
					.findViewById(R.id.progressWheel);
			holder.fltRepositoryGif = (FrameLayout) convertView
					.findViewById(R.id.flt_repository_gif);

			holder.ivTextBack = (ImageView) convertView
					.findViewById(R.id.iv_repository_text_background);
			holder.fltRepositoryText = (FrameLayout) convertView
					.findViewById(R.id.flt_repository_text);
			holder.tvSingleImageTitle = (TextView) convertView
					.findViewById(R.id.tv_repository_image_title);
			holder.lltSingleImage = (LinearLayout) convertView
					.findViewById(R.id.llt_repository_single_image);
			//其他文件
			holder.lltOtherElement=(LinearLayout)convertView.findViewById(R.id.llt_repository_other_element);
			holder.ivOtherIcon=(ImageView)convertView.findViewById(R.id.iv_repository_other_file_icon);
			holder.ivOtherText=(ImageView)convertView.findViewById(R.id.iv_repository_other_file_text);
			holder.tvOtherTitle=(TextView)convertView.findViewById(R.id.tv_repository_other_file);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// 浏览上一个item滑动显示区域后影响下一个item，所以都设为Gone，之后再设置Visivle
		int childSize = holder.lltRepositoryListItem.getChildCount();
		// Only direct children of lltRepositoryListItem are hidden here; inner views such as
		// tvSingleImageTitle or pWheel keep their old visibility until a branch that uses them
		// sets it again.
		for (int i = 0; i < childSize; i++) {

			holder.lltRepositoryListItem.getChildAt(i).setVisibility(
					View.GONE);
		}
		// Clearing gifUrl makes a LoadHandler still tied to this holder find no match and leave
		// these views alone; only the remote-GIF branch sets it again.
		holder.gifUrl = null;

		// Each type code must come with the matching bean subclass, since the casts in every
		// branch are unchecked.
		if (menus.get(position).type.equals("01")) {

			TextSetInfo textInfos = (TextSetInfo) menus.get(position);
			
			// With no background, the bitmap is cleared and the height set to 0; the layout
			// listener registered below sets the height again from the text on the next layout
			// pass.
			if(textInfos.bgImg.equals("")){
				
				holder.ivTextBack.setImageBitmap(null);
				FrameLayout.LayoutParams lpLayoutParams=(FrameLayout.LayoutParams) holder.ivTextBack.getLayoutParams();
				lpLayoutParams.height=0;
				holder.ivTextBack.setLayoutParams(lpLayoutParams);
				
			}else{
				
				
				if(!menus.get(position).isLocal){
					
					// 显示网络图片
					ImageLoader.getInstance().displayImage(
							"" + textInfos.bgImg, holder.ivTextBack,
							ApplicationContext.options,
							new ImageLoadListener());
				}
				else{
					
					// 本地
					File file = FileUtils
							.getGoodsFilePath(
									menus.get(position).goodsId,
									menus.get(position).userId,
									textInfos.bgImg, 
									textInfos.ver);
					
					// A local background file that is missing shows the failure drawable instead
					// of being loaded.
					if (!file.exists()) {
	
						holder.ivTextBack.setImageResource(R.drawable.img_default_look_fail);
					} else {
						
						ImageLoader.getInstance().displayImage(
								"file://" + file.getAbsolutePath(), holder.ivTextBack,
								ApplicationContext.options);
					}
	
				}
				
			}
			

			holder.tvRichText.setTextList(textInfos.textInfos);
			holder.fltRepositoryText.setVisibility(View.VISIBLE);

			// The listener from this holder's previous bind is removed first; otherwise a recycled
			// row would collect one listener per bind, each resizing the same views.
			ViewTreeObserver observer = holder.tvRichText
					.getViewTreeObserver();
			if (holder.textLayoutListener != null) {
				observer.removeGlobalOnLayoutListener(holder.textLayoutListener);
			}
			holder.textLayoutListener = new RepositoryGlobalLayoutListener(
					holder.tvRichText, holder.ivTextBack);
			observer.addOnGlobalLayoutListener(holder.textLayoutListener);

		} else if (menus.get(position).type.equals("02")) {

			ImageSetInfo imageSetInfo = (ImageSetInfo) menus.get(position);

			// More than one image uses the gallery and exactly one uses the single-image or GIF
			// section; an empty list leaves the row blank.
			if (imageSetInfo.imageInfos.size() > 1) {

				holder.lltImageSet.setVisibility(View.VISIBLE);
				// The total is shown as "/N", e.g. "/5"; the current page number is written by the
				// selection listener.
				holder.tvTotalPage.setText("/"
						+ imageSetInfo.imageInfos.size());

				holder.gallerySet.setAdapter(new RepositoryGalleryAdapter(
						context, imageSetInfo.imageInfos, imageSetInfo.goodsId,imageSetInfo.isLocal,imageSetInfo.userId));
				// Restores the position kept on the bean, so a recycled row reopens the gallery at
				// that image.
				holder.gallerySet.setSelection(imageSetInfo.currentPos);
				holder.gallerySet
						.setOnItemSelectedListener(new RepositoryGalleryItemSelectListener(
								imageSetInfo, holder.gallerySet,
								holder.tvCurrentPage, holder.tvImageTitle));

			} else if (imageSetInfo.imageInfos.size() == 1) {

				ImageInfo imageInfo = ((ImageSetInfo) menus.get(position)).imageInfos
						.get(0);

				if (imageInfo.titles.equals("")) {

					holder.tvSingleImageTitle.setVisibility(View.GONE);
				}

				else {

					holder.tvSingleImageTitle.setVisibility(View.VISIBLE);
					holder.tvSingleImageTitle.setText(imageInfo.titles);
				}

				// 图片的宽为屏幕宽度减去两侧padding，
				// 根据图片宽高比可以确定图片的高
				
				int height = (int)((WindowUtils.getWidth() - 2 * context
						.getResources().getDimension(
								R.dimen.activity_repository_list_padding))*imageInfo.height/imageInfo.width);
				
				// Height keeps the image's aspect ratio at the available width: 1000 px wide and
				// an 800×600 image gives 1000×600/800 = 750 px; the math runs in float because
				// getDimension returns float.
				LinearLayout.LayoutParams lpLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

				lpLayoutParams.height=height;
				// The query string is dropped before the suffix test, so "a.gif?v=2" counts as a
				// GIF; a url of "?" splits to an empty array, which the length check skips, and
				// only ".gif" or ".GIF" match, not ".Gif".
				String[] urlParts=imageInfo.url.split("\\?");
				
				//判断截取后的url 是否是.gif结尾
				if(urlParts.length>0&&(urlParts[0].endsWith(".gif")||urlParts[0].endsWith(".GIF"))){
					
					holder.fltRepositoryGif.setLayoutParams(lpLayoutParams);
					holder.fltRepositoryGif.setVisibility(View.VISIBLE);
					
					// A local GIF is decoded directly from disk, so neither the placeholder frame
					// nor the progress wheel is shown.
					if(menus.get(position).isLocal){
						
						File file = FileUtils.getGoodsFilePath(
								menus.get(position).goodsId, menus.get(position).userId,
								imageInfo.url,
								((ImageSetInfo)menus.get(position)).ver);
						
						holder.pWheel.setVisibility(View.GONE);
						holder.ivGifFirstFrame.setVisibility(View.GONE);
						
						GifDrawable gifDrawable;
						// GifDrawable throws IOException when the file cannot be read; the row
						// then shows the failure drawable.
						try {
							gifDrawable = new GifDrawable(
									file.getAbsolutePath());
							
							holder.givGif.setImageDrawable(gifDrawable);
							gifDrawable.start();
						} catch (IOException e) {
							
							e.printStackTrace();
							holder.givGif.setImageResource(R.drawable.img_default_look_fail);
						}
						
					}else{
					
						// gifUrl is recorded so that download messages for this URL update this
						// holder; the wheel starts at 0.
						holder.ivGifFirstFrame.setVisibility(View.VISIBLE);
						holder.pWheel.setVisibility(View.VISIBLE);
						holder.pWheel.setProgress(0);
						holder.gifUrl = imageInfo.url;
						
						// 判断是否有该目录，没有则创建
						File gifImagePath = new File(StorageUtils.getStorageFile(),
								"saosaokan_n/Image");
						if (!gifImagePath.exists()) {
							// 创建文件
							FileUtils.createFolder(gifImagePath);
						}
						
						//下载前
						File downloadGifPath=FileUtils.getGifDownloadCacheName(imageInfo.url, imageInfo.ver);
						
						//下载后
						File gifPath = new File(gifImagePath, MD5Utils.getMD5Str(downloadGifPath.getName()+"_finish"));
						
						// The finished file's name is the MD5 of the cache file name plus
						// "_finish"; if a file under that name exists it is decoded at once, and
						// any leftover GifLoad entry for the URL is dropped.
						if(gifPath.exists()){
							if (GifLoad.getInstance().containsKey(
									FileUtils.formatUrl(imageInfo.url))) {

								GifLoad.getInstance().remove(
										FileUtils.formatUrl(imageInfo.url));
							}
	
							try {
								GifDrawable gifDrawable = new GifDrawable(
										gifPath);
								
								holder.givGif.setImageDrawable(gifDrawable);
								
								gifDrawable.start();
								holder.ivGifFirstFrame.setVisibility(View.GONE);
								holder.pWheel.setVisibility(View.GONE);
								
							} catch (IOException e) {
								e.printStackTrace();
								
								holder.pWheel.setVisibility(View.GONE);
								holder.givGif.setImageResource(R.drawable.img_default_look_fail);
							}
						}else{
							
							// Clears the GIF left by the item this recycled view showed before.
							holder.givGif.setImageBitmap(null);
							
							if(GifLoad.getInstance().containsKey(FileUtils.formatUrl(imageInfo.url))){
								// A download already running for this URL now reports to this row.
								LoadHandler gifHandler = gifHandlers.get(FileUtils.formatUrl(imageInfo.url));
								// When GifLoad lists the URL but no handler is stored, nothing is
								// reattached and the row keeps its placeholder and wheel.
								if (gifHandler != null) {
									gifHandler.holder = holder;
								}
							}else{
								
								
								// The handler keeps the raw url to compare with holder.gifUrl,
								// while both maps are keyed by the formatted url; both entries are
								// written before start so an early message finds them.
								LoadHandler gifHandler = new LoadHandler(holder,imageInfo.url);
								gifHandlers.put(FileUtils.formatUrl(imageInfo.url), gifHandler);
								DownloadElement downloadElement = new DownloadElement("" + imageInfo.url,
										gifHandler, downloadGifPath.getAbsolutePath());
								
								GifLoad.getInstance().put(FileUtils.formatUrl(imageInfo.url),
										downloadElement);
	
								downloadElement.start();
	
							}
							
						}
						
					}
					
				}else{
					
					// A non-GIF single image reuses the width-scaled params computed above.
					holder.ivImage.setLayoutParams(lpLayoutParams);
					holder.lltSingleImage.setVisibility(View.VISIBLE);
					
					if (!menus.get(position).isLocal) {
	
						// 显示网络图片
						ImageLoader.getInstance().displayImage(
								"" + imageInfo.url, holder.ivImage,
								ApplicationContext.options,
								new ImageLoadListener());
						
					} else {
	
						// 本地
						File file = FileUtils
								.getGoodsFilePath(
										menus.get(position).goodsId,
										menus.get(position).userId,
										imageInfo.url, 
										imageInfo.ver);
						// The local file is decoded on this thread during binding;
						// BitmapFactory.decodeFile returns null when it cannot decode, which
						// leaves the view empty.
						holder.ivImage.setImageBitmap(BitmapFactory
								.decodeFile(file.getAbsolutePath()));
					}
	
					holder.tvSingleImageTitle.setText(imageInfo.titles);
				}
			}
		} else if (menus.get(position).type.equals("03")) {

			holder.tvAudioTitle
					.setText(((AudioInfo) menus.get(position)).title);
			holder.rltAudio.setVisibility(View.VISIBLE);

		} else if (menus.get(position).type.equals("04")) {

			// The video cover follows the same remote or local rule as the other images.
			VideoInfo video = ((VideoInfo) menus.get(position));
			holder.tvVideoTitle.setText(video.title);
			holder.rltVideo.setVisibility(View.VISIBLE);

			if (!menus.get(position).isLocal) {

				// 显示网络图片
				ImageLoader.getInstance().displayImage("" + video.coverImg,
						holder.ivVideoCover, ApplicationContext.options,
						new ImageLoadListener());
			} else {

				// 本地
				File file = FileUtils
						.getGoodsFilePath(
								menus.get(position).goodsId,
								menus.get(position).userId,
								video.coverImg, 
								video.ver);
				holder.ivVideoCover.setImageBitmap(BitmapFactory
						.decodeFile(file.getAbsolutePath()));
			}

		} else if (menus.get(position).type.equals("05")) {

			holder.tvPdfTitle.setText(((PdfInfo) menus.get(position)).title);
			holder.rltPdf.setVisibility(View.VISIBLE);

		} else if (menus.get(position).type.equals("06")
				||menus.get(position).type.equals("07")) {

			// 这两种类型不显示任何控件

		} else if (menus.get(position).type.equals("08")) {
			
			// The icon pair comes from the path suffix in lower or upper case only, so "a.docx" or
			// "a.Doc" gets the generic icons.
			AccessoryInfo file=(AccessoryInfo)menus.get(position);
			holder.tvOtherTitle.setText(file.fileName);
			holder.lltOtherElement.setVisibility(View.VISIBLE);
			
			if(file.path.endsWith(".doc")||file.path.endsWith(".DOC")){
				
				holder.ivOtherIcon.setImageResource(R.drawable.selector_icon_word);
				holder.ivOtherText.setImageResource(R.drawable.bg_word);
			}else if(file.path.endsWith(".ppt")||file.path.endsWith(".PPT")){
				
				holder.ivOtherIcon.setImageResource(R.drawable.selector_icon_ppt);
				holder.ivOtherText.setImageResource(R.drawable.bg_ppt);
			}else if(file.path.endsWith(".xls")||file.path.endsWith(".XLS")){
				
				holder.ivOtherIcon.setImageResource(R.drawable.selector_icon_xls);
				holder.ivOtherText.setImageResource(R.drawable.bg_xls);
			}else{
				
				holder.ivOtherIcon.setImageResource(R.drawable.selector_icon_other);
				holder.ivOtherText.setImageResource(R.drawable.bg_other_element);
			}
		}
		return convertView;
	}

	/**
	 * Besides cached views, a holder carries state that outlives one bind: the registered text
	 * layout listener and the GIF URL it currently shows.
	 */
	private class ViewHolder {
		LinearLayout lltRepositoryListItem;

		RelativeLayout rltAudio;
		RichTextView tvRichText;
		ImageView ivImage;
		TextView tvAudioTitle;
		TextView tvPdfTitle;

		RelativeLayout rltVideo;
		RelativeLayout rltPdf;
		ImageView ivVideoCover;

		TextView tvVideoTitle;

		UGallery gallerySet;

		TextView tvCurrentPage;
		TextView tvTotalPage;
		TextView tvImageTitle;
		LinearLayout lltImageSet;

		FrameLayout fltRepositoryGif;
		ImageView ivGifFirstFrame;
		GifImageView givGif;

		ProgressWheel pWheel;

		FrameLayout fltRepositoryText;
		ImageView ivTextBack;

		TextView tvSingleImageTitle;
		LinearLayout lltSingleImage;
		
		LinearLayout lltOtherElement;
		ImageView ivOtherIcon;
		ImageView ivOtherText;
		TextView tvOtherTitle;

		/**
		 * Kept so the next bind can unregister it from the view tree observer.
		 */
		RepositoryGlobalLayoutListener textLayoutListener;
		/**
		 * Null unless this row shows a remote GIF; LoadHandler compares its own url against this
		 * value.
		 */
		String gifUrl;
		
	}

	/**
	 * Sizes the text background image to the measured height of the rich text on every global
	 * layout pass.
	 */
	private class RepositoryGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		private TextView textView;
		private ImageView imageView;

		public RepositoryGlobalLayoutListener(TextView textView,
				ImageView imageView) {

			this.textView = textView;

			this.imageView = imageView;
		}

		public void onGlobalLayout() {

			// 根据TextView的高设置背景图的高
			FrameLayout.LayoutParams lpLayoutParams = (FrameLayout.LayoutParams) imageView
					.getLayoutParams();

			// Each dimension is truncated to int before doubling: text 400 px and a spacing of
			// 16.5 give 400 + 2×16 = 432.
			int height = textView.getMeasuredHeight()
					+ 2
					* (int) context.getResources().getDimension(
							R.dimen.activity_repository_title_content_distance);
			if (lpLayoutParams.height != height) { // setting it asks for another layout pass
				lpLayoutParams.height = height;
				imageView.setLayoutParams(lpLayoutParams);
			}

		}
	}

	/**
	 * 获取图片后显示动画，并获取进度条
	 */
	private class LoadHandler extends Handler {
		/**
		 * holder is reassigned by getView when a recycled row takes over a running download; url
		 * never changes.
		 */
		private ViewHolder holder;
		private String url;

		public LoadHandler(ViewHolder holder, String url) {

			this.holder = holder;
			this.url = url;
		}

		public void handleMessage(Message msg) {
			// The holder may show another item by now, so its views are only touched while it still shows this URL.
			boolean showing = url.equals(holder.gifUrl);

			super.handleMessage(msg);

			switch (msg.what) {

			// 下载失败
			case DownloadElement.DOWNLOAD_ERROR:

				// Both registry entries are cleared even when the row shows something else, so the
				// next bind of this URL starts a new download.
				if (showing) {
					holder.givGif.setImageResource(R.drawable.img_default_look_fail);
					holder.pWheel.setVisibility(View.GONE);
				}
				
				GifLoad.getInstance().remove(FileUtils.formatUrl(url));
				gifHandlers.remove(FileUtils.formatUrl(url));

				break;

			// 获取进度
			case DownloadElement.DOWNLOAD_PROGRESS:

				if (showing) {
					// arg1 is a percentage turned into wheel degrees with integer math: 50 gives
					// 180, and 33 gives 11880/100 = 118.
					holder.pWheel
							.setProgress(360 * msg.arg1 / 100);
				}

				break;

			// 下载成功
			case DownloadElement.DOWNLOAD_FINISH:
				
				// The entries are removed before the showing check, so a finished download is
				// never looked up again, whether or not its row is visible.
				GifLoad.getInstance().remove(FileUtils.formatUrl(url));
				gifHandlers.remove(FileUtils.formatUrl(url));
				if (!showing) {
					break;
				}

				GifDrawable gifDrawable;
				try {
					// msg.obj must be the downloaded File for this message; it is decoded and
					// animated only when the row still shows this URL.
					gifDrawable = new GifDrawable(
							(File) msg.obj);
					
					holder.givGif.setImageDrawable(gifDrawable);
					
					gifDrawable.start();
					holder.ivGifFirstFrame.setVisibility(View.GONE);
					holder.pWheel.setVisibility(View.GONE);
					
				} catch (IOException e) {
					
					e.printStackTrace();
					holder.pWheel.setVisibility(View.GONE);
					holder.givGif.setImageResource(R.drawable.img_default_look_fail);
				}

				break;

			default:
				break;
			}
		}
	}

}
