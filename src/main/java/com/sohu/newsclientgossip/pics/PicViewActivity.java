/*
 * Shows a group of photos as a scrolling list and as a full-screen, zoomable detail view with
 * swipe navigation, related-group thumbnails, sharing, comments and saving to the device. onCreate
 * reads the intent, binds the views and calls downloadPhotos, which either takes the group from
 * the local database and asks only for related groups (operation 34) or asks the network for the
 * whole group (operation 41). Replies arrive in onDataReady, which fills the shared photoGroup,
 * refreshes the adapters and requests any missing image bytes; those bytes come back through
 * onDataReady as well. Two ImageZoomView widgets share one ImageZoomState and take turns, so one
 * can slide out while the other slides in. Decoded bitmaps are held in a soft-reference map keyed
 * by list and position, which reset recycles and clears.
 */
package com.sohu.newsclientgossip.pics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.newsclientgossip.R;
import com.sohu.newsclientgossip.anim.GoneAnimation;
import com.sohu.newsclientgossip.comm.CacheManager;
import com.sohu.newsclientgossip.comm.ExpressLog;
import com.sohu.newsclientgossip.comm.Utility2_1;
import com.sohu.newsclientgossip.net.BaseEntity;
import com.sohu.newsclientgossip.net.IEventListener;
import com.sohu.newsclientgossip.net.NetConnection;
import com.sohu.newsclientgossip.nui.CommentActivity;
import com.sohu.newsclientgossip.nui.FeedbackActivity;
import com.sohu.newsclientgossip.nui.SystemSettingActivity;
import com.sohu.newsclientgossip.util.FileUtil;
import com.sohu.newsclientgossip.util.LogManager;
import com.sohu.newsclientgossip.util.NewsDbAdapter;
import com.sohu.newsclientgossip.weibo.ShareList;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives network results as an IEventListener, and takes clicks from the menu entries and detail
 * buttons in one onClick that dispatches on the view id.
 */
public class PicViewActivity extends Activity implements IEventListener, OnClickListener {

	static final String TAG = "PicViewActivity";
	private RelativeLayout detailPicAdvice;
	/**
	 * Keys are "pic" or "advice" plus a position, for example "pic3". Soft references let the
	 * garbage collector free bitmaps under memory pressure, and getBitmap then decodes them again.
	 * A concurrent map is used because downloadToMedia reaches it from a worker thread.
	 */
	Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); // 软引用--图片缓存
	private FrameLayout picDetailDiv;
	private RelativeLayout picViewListDiv;
	/**
	 * True while the full-screen detail panel is open. getAdvice reads it so that a reload started
	 * in detail mode reopens the first picture.
	 */
	private boolean isDetail = false;
	private GridView picAdviceGridDetail;
	private TextView comments_num;
	private ImageButton comments;
	private ImageButton sharebtn;
	private LayoutInflater layoutInflater = null;
	private LinearLayout fullScreenLoading;
	private LinearLayout fullScreenLoading_white;
	private String gid = "";
	/**
	 * True when a non-empty gid was given. It selects the gid form of the request URL and skips
	 * the database lookup and the comment-count request.
	 */
	private boolean isPic = false;
	private String newsId = "";
	private String imgSize = "";
	private String termId = "";
	private String subId = "";
	/**
	 * Folder given by the caller through the localNewsPath extra, passed to PhotoGroupParse.
	 * defaultCachePath is the fallback folder under the cache root used by getImage and for newly
	 * downloaded images.
	 */
	private String cachePath = "";
	private String defaultCachePath = "";
	private String rollNewsIndex = "";
	/**
	 * Position of the picture in the detail view. It is -1 until the first selection, and
	 * gallerySelPic then treats the change as having no slide direction.
	 */
	private int index = -1;
	private ImageZoomView zoomView1;
	private ImageZoomView zoomView2;
	private ImageZoomState zoomState;
	private SimpleImageZoomListener zoomListener;
	private SimpleImageListener16 imageListener16;// 低版本系统使用
	/**
	 * Slide directions for updatePhoto. LEFT means the new picture enters from the right (moving
	 * forward), RIGHT means it enters from the left (moving back).
	 */
	private final int PIC_NO_MOVE = 0;
	private final int PIC_LEFT_MOVE = 1;
	private final int PIC_RIGHT_MOVE = 2;
	private GridView footerGrid;

	private final PhotoGroup photoGroup = new PhotoGroup();

	private PicViewListAdapter picViewAdapter = null;
	private PicViewGalleryAdapter picViewGalleryAdapter = null;
	private PicAdviceFooterAdapter picAdviceFooterAdapter = null;
	private PicAdviceDetailAdapter picAdviceDetailAdapter = null;

	private TableLayout tableLayout = null;
	private FrameLayout layoutHomeTitle = null;
	private ImageView closeFullScreen = null;
	private InputMethodManager imm = null;
	private ListView picViewList = null;

	// 监听屏幕滑动
	private GestureDetector gestureDetector = new GestureDetector(
			new FlingGestureDetector());
	private GestureDetector listGestureDetector = new GestureDetector(
			new ListGestureDetector());

	/**
	 * Built on the main looper in createHandler, so the worker thread in downloadToMedia can post
	 * results that end in Toasts on the UI thread.
	 */
	private Handler handler = null;
	private final int downloadToMediaStart = 0;
	private final int downloadToMediaTrue = 1;
	private final int downloadToMediaFalse = 2;
	private LinearLayout pic_view_detail_menu = null;
	private ImageButton bigBtn = null;// 放大
	private ImageButton smallBtn = null;// 缩小
	private ImageButton shareBtnList = null;
	private ImageButton downloadBtn = null;
	private LinearLayout layout_paper_home_menu = null;// 菜单
	private LinearLayout menu_paper_refresh = null;// 刷新
	private LinearLayout menu_shareFriend = null;// 分享给朋友
	private LinearLayout menu_menu_setting = null;// 设置
	private LinearLayout menu_message = null;// 给我留言

	/**
	 * URL of the last group request, kept so the back key can cancel that request before leaving.
	 */
	private String curPicUrl = "";

	private TextView title = null;
	private TextView time = null;
	private TextView from = null;
	protected Gallery gallery;

	public PhotoGroup getPhotoGroup() {
		return photoGroup;
	}

	// 手机方向改变时，重新设置一些界面元素的参数
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetOrientationInfo();
	}

	/**
	 * Landscape hides the gallery strip and detail menu and shows related groups in 4 columns.
	 * Portrait only sets 2 columns and leaves the strip as it is. Any other orientation value
	 * changes nothing.
	 */
	private void resetOrientationInfo() {
		// 页面控件改变
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gallery.setVisibility(View.GONE);
			pic_view_detail_menu.setVisibility(View.GONE);
			picAdviceGridDetail.setNumColumns(4);// 横屏
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			picAdviceGridDetail.setNumColumns(2);// 竖屏
		}
	}

	/**
	 * Decodes the stored icon bytes of a photo or related group and caches the result under the
	 * matching key. If decoding fails, a reference to null is cached, which getBitmap treats as a
	 * miss. A position past the list end throws from get().
	 */
	private Bitmap addBitmap(int index, boolean isAdvice) {
		Bitmap bitMap = null;
		byte[] data = null;
		String key = "";
		if (isAdvice) {
			data = photoGroup.getMoreGroupPic().get(index).getPhotoIcon();
			key = "advice" + index;
		} else {
			data = photoGroup.getPhotos().get(index).getPhotoIcon();
			key = "pic" + index;
		}
		if (data != null) {
			bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
			SoftReference<Bitmap> bitMapSoft = new SoftReference<Bitmap>(bitMap);
			imageCache.put(key, bitMapSoft);
		}
		return bitMap;
	}

	/**
	 * Returns the cached bitmap while its soft reference still holds one, otherwise decodes again.
	 * For example, getBitmap(2, true) looks up "advice2" and falls back to addBitmap(2, true). It
	 * returns null when the photo has no bytes yet.
	 */
	public Bitmap getBitmap(int index, boolean isAdvice) {
		String key = "";
		if (isAdvice) {
			key = "advice" + index;
		} else {
			key = "pic" + index;
		}
		SoftReference<Bitmap> bitMapSoft = imageCache.get(key);
		Bitmap bitmap = null;
		if (bitMapSoft != null && bitMapSoft.get() != null) {
			bitmap = bitMapSoft.get();
		} else {
			bitmap = addBitmap(index, isAdvice);
		}
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.pic_view);

		initFromIntent();
		initLayout();

		// picViewAdapter exists only after initLayout, so this log and downloadPhotos must follow
		// it. downloadPhotos also writes into the header TextViews bound there.
		ExpressLog.out(TAG, "onCreate_arrayList.size():" + picViewAdapter.getCount());

		// 填充数据
		downloadPhotos();
		// 创建下载保存图片Handler
		createHandler();
	}

	/**
	 * trim turns a missing extra into "", so every field here is non-null. An empty gid means the
	 * photos belong to a news item, found by newsId.
	 */
	private void initFromIntent() {
		gid = trim(this.getIntent().getStringExtra("gid")); //get intent
		newsId = trim(this.getIntent().getStringExtra("newsId")); //get intent
		termId = trim(this.getIntent().getStringExtra("termId")); //get intent
		cachePath = trim(this.getIntent().getStringExtra("localNewsPath")); //get intent
		ExpressLog.out(TAG, "onCreate_cachePath:" + cachePath);
		subId = trim(this.getIntent().getStringExtra("subId")); //get intent
		rollNewsIndex = trim(this.getIntent().getStringExtra("rollNewsIndex"));
		defaultCachePath = CacheManager.getRootPath(getBaseContext(), false)
				+ File.separator + getString(R.string.CachePath) + getString(R.string.CachePathGroupPic);

		if ("".equals(gid)) {
			isPic = false;
		} else {
			isPic = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The input method service is fetched on each start.
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	}

	// 选中指定图片并更新显示
	private void gallerySelPic(int position) {
		// Works out the slide direction from the previous position. For example, going from index
		// 2 to 3 gives PIC_LEFT_MOVE, and 3 to 1 gives PIC_RIGHT_MOVE. While the list panel is
		// visible there is no slide, because the detail panel is about to appear with its own
		// animation.
		int moveType = this.PIC_NO_MOVE;
		if (this.index == -1 || this.index == position
				|| picViewListDiv.getVisibility() == View.VISIBLE) {
			moveType = this.PIC_NO_MOVE;
		} else if (position > this.index) {
			moveType = PIC_LEFT_MOVE;
		} else if (position < this.index) {
			moveType = PIC_RIGHT_MOVE;
		}
		this.index = position;
		// 更新照片显示
		updatePhoto(position, moveType);
		gallery.setSelection(position);
		ExpressLog.out(TAG, "gallery:" + gallery.getSelectedItemPosition());
	}

	Animation in;
	Animation out;

	private void initLayout() {

		in = AnimationUtils.loadAnimation(this, R.anim.img_appear);
		out = AnimationUtils.loadAnimation(this, R.anim.img_disappear);

		picViewAdapter = new PicViewListAdapter(this);
		picViewGalleryAdapter = new PicViewGalleryAdapter(this);
		picAdviceFooterAdapter = new PicAdviceFooterAdapter(this);
		picAdviceDetailAdapter = new PicAdviceDetailAdapter(this);

		pic_view_detail_menu = (LinearLayout) findViewById(R.id.pic_view_detail_menu);
		bigBtn = (ImageButton) findViewById(R.id.pic_view_detail_menu_bigBtn);
		bigBtn.setOnClickListener(PicViewActivity.this);
		smallBtn = (ImageButton) findViewById(R.id.pic_view_detail_menu_smallBtn);
		smallBtn.setOnClickListener(PicViewActivity.this);
		shareBtnList = (ImageButton) findViewById(R.id.pic_view_detail_menu_shareBtn);
		shareBtnList.setOnClickListener(PicViewActivity.this);
		downloadBtn = (ImageButton) findViewById(R.id.pic_view_detail_menu_downloadBtn);
		downloadBtn.setOnClickListener(PicViewActivity.this);

		tableLayout = (TableLayout) findViewById(R.id.pic_view_list_menu);
		// The bottom bar and the title return true for every touch, so touches on them never reach
		// the list underneath.
		tableLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		layoutHomeTitle = (FrameLayout) findViewById(R.id.includeAboutTitle);
		layoutHomeTitle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		closeFullScreen = (ImageView) findViewById(R.id.closefullscreen);
		closeFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitleAndBottom();
			}
		});

		// 缩放控件
		zoomState = new ImageZoomState();
		zoomView1 = (ImageZoomView) findViewById(R.id.zoomView1);// left
		zoomView2 = (ImageZoomView) findViewById(R.id.zoomView2);// right
		zoomView1.setImageZoomState(zoomState);
		zoomView2.setImageZoomState(zoomState);
		// Devices above API level 5 get the zoom listener bound to the shared zoom state. Older
		// ones get SimpleImageListener16, which only forwards gestures, so zooming there relies on
		// the buttons and double tap.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR) {
			zoomListener = new SimpleImageZoomListener();
			zoomListener.setGestureDetector(gestureDetector);
			zoomListener.setZoomState(zoomState);
			zoomView1.setOnTouchListener(zoomListener);
			zoomView2.setOnTouchListener(zoomListener);
		} else {
			imageListener16 = new SimpleImageListener16();
			imageListener16.setGestureDetector(gestureDetector);
			zoomView1.setOnTouchListener(imageListener16);
			zoomView2.setOnTouchListener(imageListener16);
		}
		zoomView1.setClickable(true);
		zoomView2.setClickable(true);
		zoomView1.setBigSmallButton(bigBtn,smallBtn);
		zoomView2.setBigSmallButton(bigBtn,smallBtn);

		layoutInflater = getLayoutInflater();
		fullScreenLoading = (LinearLayout) findViewById(R.id.fullscreen_loading);
		fullScreenLoading_white = (LinearLayout) findViewById(R.id.fullscreen_loading_white);
		picDetailDiv = (FrameLayout) findViewById(R.id.pic_detail_div);
		picViewListDiv = (RelativeLayout) findViewById(R.id.pic_view_list);
		comments_num = (TextView) findViewById(R.id.pic_view_comments_num);
		layout_paper_home_menu = (LinearLayout) findViewById(R.id.includePaperHomeMenu);// 菜单
		sharebtn = (ImageButton) findViewById(R.id.pic_view_share_btn);
		sharebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareList();
			}
		});
		TextView shareTxt = (TextView) findViewById(R.id.txtSavePictrue);
		shareTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareList();
			}
		});
		comments = (ImageButton) findViewById(R.id.pic_view_button_comments);
		TextView cmtsTxt = (TextView) findViewById(R.id.txtViewComments);
		cmtsTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentOnclick();
			}
		});
		comments.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commentOnclick();
			}
		});
		comments_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commentOnclick();
			}
		});
		// gallery的宫格
		gallery = (Gallery) findViewById(R.id.pic_view_gallery);
		((RelativeLayout) gallery.getParent()).getBackground().setAlpha(170);

		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last gallery cell is not a photo. Tapping it shows the cell before it and
				// opens the related-groups panel, if it has entries. For example, with 6 cells,
				// index becomes 4.
				if (position == picViewGalleryAdapter.getCount() - 1) { //最后一张显示 显示相关美女
					index = picViewGalleryAdapter.getCount() - 1 - 1;
					updatePhoto(index, PIC_NO_MOVE);
					picViewGalleryAdapter.notifyDataSetChanged();
					if (detailPicAdvice.getVisibility() != View.VISIBLE && picAdviceDetailAdapter.getCount() > 0) {
						detailPicAdvice.setVisibility(View.VISIBLE);
					}
				} else {
					index = position;
					updatePhoto(position, PIC_NO_MOVE);
					picViewGalleryAdapter.notifyDataSetChanged();
				}
			}
		});
		gallery.setAdapter(picViewGalleryAdapter);

		// 图片列表
		picViewList = (ListView) findViewById(R.id.list_pic);
		View headerView = layoutInflater.inflate(R.layout.pic_view_list_header, null);
		title = (TextView) headerView.findViewById(R.id.pic_list_header_title);
		time = (TextView) headerView.findViewById(R.id.pic_list_header_time);
		from = (TextView) headerView.findViewById(R.id.pic_list_header_from);
		// The header is added before setAdapter, as older ListView versions require. It sits at
		// list position 0, which is why onKeyDown scrolls to index + 1.
		picViewList.addHeaderView(headerView);

		// Inflated now but added to the list only in getAdvice, once related groups exist.
		footerView = layoutInflater.inflate(R.layout.pic_view_list_footer, null);
		footerGrid = (GridView) footerView.findViewById(R.id.pic_view_advice_footer);

		// 美美哒动画
		picViewList.setLayoutAnimation(getAnimation());
		picViewList.setAdapter(picViewAdapter);
		// Returning the detector result lets a consumed down event (one that hid the home menu)
		// stop the list from scrolling or clicking.
		picViewList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listGestureDetector.onTouchEvent(event);
			}
		});

		detailPicAdvice = (RelativeLayout) findViewById(R.id.pic_view_advice_detail);
		picAdviceGridDetail = (GridView) findViewById(R.id.pic_view_advice_detail_grid);

		footerGrid.setAdapter(picAdviceFooterAdapter);
		picAdviceGridDetail.setAdapter(picAdviceDetailAdapter);

		// The related-groups grid shares the detail swipe detector, so a right swipe over it
		// closes the panel and returns to the picture.
		picAdviceGridDetail.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector != null) {
					return gestureDetector.onTouchEvent(event);
				} else {
					return false;
				}
			}
		});

		fullLoadingPageProBar = (ProgressBar) findViewById(R.id.fullLoadingPageProBar);
		menu_paper_refresh = (LinearLayout) findViewById(R.id.menu_paper_refresh);	
		// Refresh is hidden in this screen but still wired to onClick, which calls downloadPhotos.
		menu_paper_refresh.setVisibility(View.GONE);
		menu_shareFriend = (LinearLayout) findViewById(R.id.menu_shareFriend);
		menu_menu_setting = (LinearLayout) findViewById(R.id.menu_setting);
		menu_message = (LinearLayout) findViewById(R.id.menu_message);

		menu_paper_refresh.setOnClickListener(this);
		menu_shareFriend.setOnClickListener(this);
		menu_menu_setting.setOnClickListener(this);
		menu_message.setOnClickListener(this);

	}

	// 点击列表里的大图片
	public void onClickListImg(int position) {

		// Enters detail mode: full screen, and rotation allowed again after the list's portrait
		// lock. Positions outside the adapter are ignored. gallerySelPic runs while the list is
		// still visible, so the picture appears without a slide, and the panels are then swapped
		// with the fade animations.
		isDetail = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (position < picViewAdapter.getCount()) {
			gallerySelPic(position);
			// 更新图片宫格
			if (picViewListDiv.getVisibility() == View.VISIBLE) {
				detailPicAdvice.setVisibility(View.GONE);
				picDetailDiv.startAnimation(in);// 打开动画
				picDetailDiv.setVisibility(View.VISIBLE);// 可见
				picViewListDiv.startAnimation(out);// 关闭动画
				picViewListDiv.setVisibility(View.GONE);// 不可见
			}
		}

	}

	// 美美哒动画
	private LayoutAnimationController getAnimation() {
		// Each row fades in over 50 ms while sliding down from one row height above over 100 ms.
		// The 0.5 delay starts each next row half the set's length after the previous one.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		return new LayoutAnimationController(set, 0.5f);
	}

	/**
	 * Opens the comment screen with the same gid and newsId that identify this group.
	 */
	private void commentOnclick() {
		Intent intent = new Intent(PicViewActivity.this, CommentActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("newsId", newsId);
		startActivity(intent);
	}

	// 创建下载保存图片Handler
	private void createHandler() {
		// The message text is chosen by msg.what. The path sent as obj with a success message is
		// not read here, and the start message does nothing.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case downloadToMediaStart:
					break;
				case downloadToMediaTrue:
					Toast.makeText(getBaseContext(), getString(R.string.picview_download_true), Toast.LENGTH_SHORT).show();
					break;
				case downloadToMediaFalse:
					Toast.makeText(getBaseContext(), getString(R.string.picview_download_false), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	// 下载图片 到 mobile盘
	private void downloadToMedia() {
		// Runs off the UI thread, on the picture shown at the tap. An exception counts as a failure.
		// saveImagetoMediaStore returns null on failure; otherwise element 1 is the local file
		// path. A new path is written to the photo and the database.
		final int index = this.index;
		new Thread(new Runnable() {
			public void run() {
				try {
					handler.sendEmptyMessage(downloadToMediaStart);
					Photo photo = (Photo) picViewAdapter.getItem(index);
					String url = photo.getPhotoLink();
					String imgName = "";
					if (url != null) {
						// The file name is the part after the last slash, for example "b.jpg" from
						// ".../a/b.jpg". A link without a slash gives the whole link.
						imgName = url.substring(url.lastIndexOf('/') + 1);
					}
					byte[] data = photo.getPhotoIcon();
					Bitmap bitMap = null;
					if (data != null) {
						bitMap = getBitmap(index, false);
					}
					String localPath = photo.getPhotoLocalPath();
					String[] path = CacheManager.saveImagetoMediaStore(
							getBaseContext(), localPath, imgName, bitMap);
					if (path != null) {
						if (!path[1].equals(localPath)) {
							photo.setPhotoLocalPath(path[1]);
							updatePhotoLocalPath(photo);
						}
						handler.sendMessage(handler.obtainMessage(downloadToMediaTrue, path[0]));
					} else {
						handler.sendEmptyMessage(downloadToMediaFalse);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(downloadToMediaFalse);
				}
			}
		}).start();
	}

	@Override
	public void onDataError(BaseEntity entity) {
		// Only failed group requests (entity type 1) are handled. A failed comment-count request
		// (operation 31) stays silent, while others hide the progress bar and show a toast. Failed
		// image downloads (type 3) are ignored.
		switch (entity.getEntityType()) {
		case 1:
			if (entity.getEntityOperationType() != 31) {
				fullLoadingPageProBar.setVisibility(View.GONE);
				Toast.makeText(getBaseContext(), getString(R.string.getPictureFailed), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 回调
	@Override
	public void onDataReady(BaseEntity entity) {
		
		// The whole callback runs inside one try, so any exception, such as a non-numeric comment
		// count, skips the remaining steps and the adapter refresh at the end.
		try {
			PhotoGroupParse photoGroupParse = null;
			switch (entity.getEntityType()) {
			case 1:
				fullScreenLoading.setVisibility(View.GONE);
				fullScreenLoading_white.setVisibility(View.GONE);
				gallery.setVisibility(View.VISIBLE);		
				pic_view_detail_menu.setVisibility(View.VISIBLE);

				// Operation 31 is the comment-count reply requested by updateCommentNum. The
				// parser stores the count, and updateCommentNum(false) reads it back from the
				// database without starting another request.
				if (entity.getEntityOperationType() == 31) {
					photoGroupParse = new PhotoGroupParse(getBaseContext(),entity.getObject());
					photoGroupParse.parseCommentsNum(newsId);
					updateCommentNum(false);
				} else if (34 == entity.getEntityOperationType()) {// 美女同组
					getAdvice(entity);
				} else if (41 == entity.getEntityOperationType()) { // 顶部专题获取直接获取图片
					// Operation 41 carries the whole group. The parsed group replaces photoGroup,
					// and each photo's image is requested at normal priority. The comment count
					// from the reply is shown capped at 999 and hidden when it is 0 or missing.
					photoGroupParse = new PhotoGroupParse(getBaseContext(),entity.getObject(), cachePath);
					photoGroup.setPhotoGroup(photoGroupParse.parse());

					for (int i = 0; i < picViewAdapter.getCount(); i++) {
						Photo photo = (Photo) picViewAdapter.getItem(i);
						getImage(photo, i, false);
					}
					title.setText(photoGroup.getTitle());
					time.setText(photoGroup.getTime());
					if (photoGroup.getFrom() != null && !"".equals(photoGroup.getFrom())) {
						from.setText(getString(R.string.picview_from)+ photoGroup.getFrom());
					}
					if(photoGroup.getCommentNum()!=null && !"".equals(photoGroup.getCommentNum())){
						int commNum = Integer.parseInt(photoGroup.getCommentNum());
						if (commNum > 0) {
							comments_num.setText(commNum > 999 ? String.valueOf(999): String.valueOf(commNum));
							comments_num.setVisibility(View.VISIBLE);
						} else {
							comments_num.setVisibility(View.INVISIBLE);
						}
					}else{
						comments_num.setVisibility(View.INVISIBLE);
					}
					getAdvice(entity);
				} else {
					photoGroupParse = new PhotoGroupParse(getBaseContext(),entity.getObject(), cachePath);
					photoGroupParse.parse();
					getAdvice(entity);
					title.setText(photoGroup.getTitle());
					time.setText(photoGroup.getTime());
					if (photoGroup.getFrom() != null && !"".equals(photoGroup.getFrom())) {
						from.setText(getString(R.string.picview_from) + photoGroup.getFrom());
					}
				}
				break;
			case 3:
				// Image bytes for the photo at the entity index. When the SD card check passes,
				// the photo is moved to the default cache folder and the bytes are written there
				// before being kept in memory. If it is the picture on screen, gallerySelPic with
				// the same index redraws it without a slide.
				if (entity.getEntityOperationType() == 41) {
					byte[] bytes = (byte[]) entity.getObject();
					String url = entity.getBaseUrl();
					String imgName = url.substring(url.lastIndexOf('/') + 1);
					Photo photo = (Photo) picViewAdapter.getItem(Integer.parseInt(entity.getEntityIndex()));

					if (Utility2_1.isSdcardExist(true, -1L)) {
						photo.setPhotoCachePath(defaultCachePath);
						updatePhotoCachePath(photo);
						// 更新photo:cachePath
						CacheManager.saveByAbsPathToCache(this,
								photo.getPhotoLink(), photo.getPhotoCachePath(),
								imgName, bytes, newsId, 6);
						// 更新cacheManager
					}
					// 更新photo
					photo.setPhotoIcon(bytes);
					if (Integer.parseInt(entity.getEntityIndex()) == index) {
						gallerySelPic(index);
					}
				} else if (entity.getEntityOperationType() == 42) {
					int adviceIndex = Integer.parseInt(entity.getEntityIndex());
					byte[] bytes = (byte[]) entity.getObject();
					GroupPic groupPhoto = photoGroup.getMoreGroupPic().get(adviceIndex);
					groupPhoto.setPhotoIcon(bytes);
					picAdviceDetailAdapter.notifyDataSetChanged();
					picAdviceFooterAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			// Refreshes the list and gallery after every reply, whichever branch ran.
			picViewAdapter.notifyDataSetChanged();
			picViewGalleryAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the related groups from the same reply that delivered the photos. Only a non-empty
	 * result replaces the old list, requests each thumbnail as operation 42 and adds the list
	 * footer. The grids are refreshed either way.
	 */
	private void getAdvice(BaseEntity entity) {
		PhotoGroupParse photoGroupParse = new PhotoGroupParse(getBaseContext(),
				entity.getObject(), cachePath);
		ArrayList<GroupPic> gps = photoGroupParse.getGroupPic();
		if (gps.size() > 0) {
			photoGroup.setMoreGroupPic(gps);
			for (int i = 0; i < picAdviceDetailAdapter.getCount(); i++) {
				GroupPic gp = (GroupPic) picAdviceDetailAdapter.getItem(i);
				Utility2_1.getNetData(this, gp.getGroupPic(),
						3, String.valueOf(i),
						42);
			}
			picViewList.addFooterView(footerView);

		}
		picAdviceDetailAdapter.notifyDataSetChanged();
		picAdviceFooterAdapter.notifyDataSetChanged();

		if (isDetail && picViewList.getCount() > 0) {// 直接进入详情或刷新
			onClickListImg(0);
		}
	}

	private ProgressBar fullLoadingPageProBar = null;
	View  footerView;

	// 下载当前专题图片
	private void downloadPhotos() {
		// For a news item, the group is loaded from the database by newsId first, so stored photos
		// show at once.
		if (!isPic) {
			photoGroup.setPhotoGroup(getPhotoGroup(newsId));
		}

		if (photoGroup != null) {
			title.setText(photoGroup.getTitle());
			time.setText(photoGroup.getTime());
			if (photoGroup.getFrom() != null && !"".equals(photoGroup.getFrom())) {
				from.setText(getString(R.string.picview_from) + photoGroup.getFrom());
			}
		}

		// When stored photos exist, they are shown at once, their images are requested, and only
		// related groups are fetched (operation 34). Otherwise the loading screen stays up and the
		// whole group is fetched (operation 41). The URL ends in
		// "newsId=...&imgSize=...&termId=...&subId=..." or in "gid=...". Both are urgent requests.
		if (picViewAdapter.getCount() > 0) {
			fullScreenLoading.setVisibility(View.GONE);
			fullScreenLoading_white.setVisibility(View.GONE);
			gallery.setVisibility(View.VISIBLE);
			pic_view_detail_menu.setVisibility(View.VISIBLE);
			for (int i = 0; i < picViewAdapter.getCount(); i++) {
				Photo photo = (Photo) picViewAdapter.getItem(i);
				getImage(photo, i, false);
			}

			// 请求高清美图的url
			String url = getString(R.string.getPhotosUrl);
			if (!isPic) {
				url += "newsId=" + newsId + "&imgSize=" + imgSize + "&termId="+ termId+ "&subId=" + subId;
			} else {
				url += "gid=" + gid;
			}
			curPicUrl = url;
			Utility2_1.getUrgentNetData(this, url, 1, "-1", 34);

		} else {
			String url = getString(R.string.getPhotosUrl);
			if (!isPic) {
				url += "newsId=" + newsId + "&imgSize=" + imgSize + "&termId="+ termId+ "&subId=" + subId;
			} else {
				url += "gid=" + gid;
			}
			curPicUrl = url;
			Utility2_1.getUrgentNetData(this, url, 1, "-1", 41);
		}

		// Group requests by gid carry their own comment count, so only news items read it from the
		// database and refresh it.
		if (!isPic) {
			updateCommentNum(true);
		}
	}

	/**
	 * Each helper here builds a new NewsDbAdapter for a single call.
	 */
	private PhotoGroup getPhotoGroup(String newsId) {
		NewsDbAdapter dbAdapter = new NewsDbAdapter(getBaseContext());
		return dbAdapter.getPhotoGroup(newsId);
	}

	private boolean updatePhotoCachePath(Photo photo) {
		NewsDbAdapter dbAdapter = new NewsDbAdapter(getBaseContext());
		return dbAdapter.updatePhotoCachePath(photo);
	}

	private boolean updatePhotoLocalPath(Photo photo) {
		NewsDbAdapter dbAdapter = new NewsDbAdapter(getBaseContext());
		return dbAdapter.updatePhotoLocalPath(photo);
	}

	/**
	 * Used when stored bytes fail to decode. It deletes the cached file, or the whole cache folder
	 * if the file is missing, clears the bytes and asks getImage for an urgent reload. A network
	 * reload answers later through onDataReady, so this usually returns null and the caller shows
	 * the default image. A bitmap comes back only if getImage found the bytes in another folder.
	 */
	private Bitmap dealException(Photo photo, int index) {
		try {
			String imgUrl = photo.getPhotoLink();
			String imgName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
			File file = new File(photo.getPhotoCachePath() + File.separator+ imgName);
			ExpressLog.out(TAG, "dealException_file:" + file.getAbsolutePath());
			if (file.exists()) {
				FileUtil.forceDelete(file);
			} else {
				FileUtil.forceDelete(new File(photo.getPhotoCachePath()));
			}
			photo.setPhotoIcon(null);
			getImage(photo, index, true);
			byte[] data = photo.getPhotoIcon();
			ExpressLog.out(TAG, "dealException_data:" + (data == null));
			if (data != null) {
				ExpressLog.out(TAG, "dealException_length:" + data.length);
				return getBitmap(index, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新照片显示
	 * 
	 * @param target 要显示Bitmap的photo
	 * @param animationType 设置动画类型,1,从右边出来;2,从左边出来
	 */
	private void updatePhoto(int target, int animationType) {
		// Positions at or past the adapter count do nothing. Missing bytes are looked up or
		// requested urgently first. If no bitmap can be made, the bundled default drawable is
		// drawn small and centred. The new image goes into whichever zoom view is hidden, with
		// zoomView1 first when both are. It becomes visible and the other is hidden, and for a
		// slide the new view animates in while the old one animates out.
		if (target < picViewAdapter.getCount()) {
			Photo photo = (Photo) picViewAdapter.getItem(target);
			byte[] data = photo.getPhotoIcon();
			if (data == null) {
				getImage(photo, target, true);
				data = photo.getPhotoIcon();
			}
			ExpressLog.out(TAG, "updatePhoto_data:" + (data == null));
			Bitmap bitmap = null;
			boolean isDefault = false;
			if (data != null) {
				// 从缓存读取Bitmap，没有则解码图片数据
				bitmap = getBitmap(target, false);
				if (bitmap == null) {
					ExpressLog.out(TAG, "updatePhoto_Decode Exception:"+ photo.getPhotoCachePath());
					bitmap = dealException(photo, target);
				}
			}
			if (bitmap == null) {
				isDefault = true;
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo_font_sohunews);
			}

			if (bitmap != null) {
				switch (animationType) {
				case PIC_NO_MOVE:
					if (zoomView1.getVisibility() != View.VISIBLE) {
						if (isDefault) {
							zoomView1.setImageSmallCenter(bitmap);
						} else {
							zoomView1.setImage(bitmap);
						}
						zoomView1.setVisibility(View.VISIBLE);// 显示
						zoomView2.setVisibility(View.GONE);// 其他隐藏
					} else if (zoomView2.getVisibility() != View.VISIBLE) {
						if (isDefault) {
							zoomView2.setImageSmallCenter(bitmap);
						} else {
							zoomView2.setImage(bitmap);
						}
						zoomView2.setVisibility(View.VISIBLE);// 显示
						zoomView1.setVisibility(View.GONE);// 其他隐藏
					}
					break;
				case PIC_LEFT_MOVE:// 从右边出来
					Animation left_in = AnimationUtils.loadAnimation(this,
							R.anim.slide_left_in);
					Animation leftout = AnimationUtils.loadAnimation(this,
							R.anim.slide_left_out);
					if (zoomView1.getVisibility() != View.VISIBLE) {
						if (isDefault) {
							zoomView1.setImageSmallCenter(bitmap);
						} else {
							zoomView1.setImage(bitmap);
						}
						zoomView1.setVisibility(View.VISIBLE);// 显示
						zoomView2.setVisibility(View.GONE);// 其他隐藏
						zoomView1.setAnimation(left_in);
						zoomView2.setAnimation(leftout);
					} else if (zoomView2.getVisibility() != View.VISIBLE) {
						if (isDefault) {
							zoomView2.setImageSmallCenter(bitmap);
						} else {
							zoomView2.setImage(bitmap);
						}
						zoomView2.setVisibility(View.VISIBLE);// 显示
						zoomView1.setVisibility(View.GONE);// 其他隐藏
						zoomView2.setAnimation(left_in);
						zoomView1.setAnimation(leftout);
					}
					break;
				case PIC_RIGHT_MOVE:// 从左边出来
					Animation rightin = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
					Animation rightout = AnimationUtils.loadAnimation(this,R.anim.slide_right_out);
					// 赋值过度动画
					if (zoomView1.getVisibility() != View.VISIBLE) {							
						if (isDefault) {
							zoomView1.setImageSmallCenter(bitmap);
						} else {
							zoomView1.setImage(bitmap);
						}
						zoomView1.setVisibility(View.VISIBLE);// 显示
						zoomView2.setVisibility(View.GONE);// 其他隐藏
						zoomView1.setAnimation(rightin);
						zoomView2.setAnimation(rightout);

					} else if (zoomView2.getVisibility() != View.VISIBLE) {
						if (isDefault) {
							zoomView2.setImageSmallCenter(bitmap);
						} else {
							zoomView2.setImage(bitmap);
						}
						zoomView2.setVisibility(View.VISIBLE);// 显示
						zoomView1.setVisibility(View.GONE);// 其他隐藏
						zoomView2.setAnimation(rightin);
						zoomView1.setAnimation(rightout);
					}
				}
			}
		}
	}

	@Override
	public void onProgress(BaseEntity entity) {
	}

	@Override
	protected void onDestroy() {
		// Cancels pending network tasks of the shared connection before the activity goes away, so
		// late replies have less to call back into.
		ExpressLog.out(TAG, title.getText()+" destory");
		NetConnection netConn = NetConnection.getInstance();
		netConn.cancelOldTask();
		super.onDestroy();
	}
	
	// 显示图片
	private void getImage(Photo photo, int curindex, boolean isUrgent) {
		// Bytes are looked up in this order: in memory, the photo's cache folder, then the default
		// folder. Whichever folder held the file is saved in the photo and the database. When
		// nothing is found, the image is requested as operation 41 with the photo's position as
		// the index, which onDataReady uses to find the photo again. Urgent requests are used for
		// the picture about to be shown.
		String imgUrl = photo.getPhotoLink();
		String imgName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1);
		String cachePath = photo.getPhotoCachePath();
		ExpressLog.out(TAG, "getImage_cachePath:" + cachePath);
		byte[] imgBytes = null;
		if (photo.getPhotoIcon() != null) {
			imgBytes = photo.getPhotoIcon();
		} else if (cachePath != null && !"".equals(cachePath)) {
			// 从指定路径下读取图片
			// 如果图片cachePath都是绝对路径,需要CacheManager.getByAbsolutePath()
			imgBytes = CacheManager.getByAbsolutePath(this, imgName, cachePath);
			if (imgBytes == null && !defaultCachePath.equals(cachePath)) {
				cachePath = defaultCachePath;
				imgBytes = CacheManager.getByAbsolutePath(this, imgName, cachePath);
			}

		} else {
			cachePath = defaultCachePath;
			imgBytes = CacheManager.getByAbsolutePath(this, imgName, cachePath);
		}

		if (imgBytes != null) {
			photo.setPhotoCachePath(cachePath);
			updatePhotoCachePath(photo);
		}
		if (imgBytes == null) {
			ExpressLog.out(TAG, "icon is null, need to download.:" + imgUrl + " / "+ photo.getPhotoTitle());
			if (isUrgent) {
				Utility2_1.getUrgentNetData(this, imgUrl,
						3, String.valueOf(curindex),
						41);
			} else {
				Utility2_1.getNetData(this, imgUrl, 3,
						String.valueOf(curindex), 41);
			}

		} else {
			photo.setPhotoIcon(imgBytes);
			picViewAdapter.notifyDataSetChanged();
			picViewGalleryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Share text stored in the database for the news item wins. The group's own share content is
	 * used when that is null or empty.
	 */
	private void showShareList() {
		String shareInfo = null;
		NewsDbAdapter dbAdapter = new NewsDbAdapter(this);
		dbAdapter.open();
		shareInfo = dbAdapter.getNewsShareInfo2(newsId);
		dbAdapter.close();
		if (shareInfo == null || "".equals(shareInfo)) {
			shareInfo = photoGroup.getShareContent();
		}
		new ShareList(PicViewActivity.this, shareInfo).show();
	}

	/**
	 * Maps null to "" so callers can compare with "" without null checks.
	 */
	private String trim(String str) {
		if (str == null || "".equals(str)) {
			return "";
		} else {
			return str.trim();
		}
	}

	/**
	 * Shows the database count capped at 999, so 1500 shows "999". Zero or less makes the badge
	 * INVISIBLE, which keeps its space in the layout. The network refresh (operation 31) returns
	 * through onDataReady, which calls this with false, so the requests cannot loop.
	 */
	private void updateCommentNum(boolean isFresh) {
		NewsDbAdapter dbAdapter = new NewsDbAdapter(PicViewActivity.this);
		int commNum = dbAdapter.getCommentsNum(newsId);
		if (commNum > 0) {
			comments_num.setText(commNum > 999 ? String.valueOf(999): String.valueOf(commNum));
			comments_num.setVisibility(View.VISIBLE);
		} else {
			comments_num.setVisibility(View.INVISIBLE);
		}
		if (isFresh && !isPic) {
			String url = getString(R.string.getNewsCountUrl) + newsId;
			Utility2_1.getNetData(PicViewActivity.this, url,
					1, "-1", 31);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// hideHomeMenu is always called first. When it returns true and the list is showing, the
		// key is consumed. Otherwise back either leaves the activity from the list (cancelling the
		// group request and returning rollNewsIndex to the caller) or returns from detail to the
		// list.
		boolean isReturn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Utility2_1.hideHomeMenu(layout_paper_home_menu, false)
					&& picViewListDiv.getVisibility() == View.VISIBLE) {
				isReturn = true;
			} else {
				if (picViewListDiv.getVisibility() == View.VISIBLE) {
					if (curPicUrl != null && !"".equals(curPicUrl)) {
						NetConnection.getInstance().cancelCurTask(curPicUrl);
					}
					setResult(RESULT_OK,new Intent().putExtra("rollNewsIndex", rollNewsIndex));
					isReturn = super.onKeyDown(keyCode, event);
				} else {
					isDetail = false;
					// The mask names the full-screen flag and the value has that bit cleared, so
					// this removes full screen.
					getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					zoomView1.setVisibility(View.GONE);
					zoomView2.setVisibility(View.GONE);
					detailPicAdvice.setVisibility(View.GONE);
					picDetailDiv.startAnimation(out);// 关闭动画
					picDetailDiv.setVisibility(View.GONE);
					picViewListDiv.startAnimation(in);// 打开动画
					picViewListDiv.setVisibility(View.VISIBLE);
					// The list header takes position 0, so picture 3 sits at list position 4.
					picViewList.setSelection(index + 1); // 刷新、重新定位
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// A held Menu key repeats. Only the first press shows the menu.
			if (event.getRepeatCount() <= 0) {
				Utility2_1.hideHomeMenu(layout_paper_home_menu, true);
			}
			isReturn = super.onKeyDown(keyCode, event);
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void onClick(View v) {
		// Click targets are told apart by view id, so the detail buttons and menu entries all
		// share this activity as their listener.
		switch (v.getId()) {
		case R.id.menu_paper_refresh:
			downloadPhotos();
			break;

		case R.id.menu_shareFriend:
			// 分享给朋友
			showShareList();
			break;
		case R.id.menu_setting:
			// 设置
			int REQUEST_CODE = 102;
			Intent intent1 = new Intent(PicViewActivity.this,SystemSettingActivity.class);
			this.startActivityForResult(intent1, REQUEST_CODE);
			break;
		case R.id.menu_message:
			// 给我留言
			Intent intent2 = new Intent(this, FeedbackActivity.class);
			intent2.putExtra("rurl", getString(R.string.userMessageUrl));
			startActivityForResult(intent2, RESULT_OK);
			try {
				// A logging failure is printed and does not stop the click.
				LogManager.getInstance(PicViewActivity.this).writeLogInfo("options", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.pic_view_detail_menu_bigBtn: 
			big();
			break;
		case R.id.pic_view_detail_menu_smallBtn:
			small();
			break;
		case R.id.pic_view_detail_menu_shareBtn:
			showShareList();
			break;
		case R.id.pic_view_detail_menu_downloadBtn:
			// 下载图片到手机
            downloadToMedia();
			break;
		default:
			break;
		}
		// Runs after every click, including the ones that open other screens: hides the home menu,
		// and never opens it (only the Menu key does).
		Utility2_1.hideHomeMenu(layout_paper_home_menu, false);
	}

	// 显示较小的图片
	private void small() {
		// Zooms out by 0.25 down to the 1.0 floor, for example 1.1 to 1.0. notifyObservers redraws
		// both zoom views, which share this state.
		float z = zoomState.getmZoom() - 0.25f;
		if (z < 1.0f) {
			z = 1.0f;
		}
		zoomState.setmZoom(z);
		zoomState.notifyObservers();
	}

	// 显示较大的图片
	private void big() {
		// Zooms in by 0.25 up to the 3.0 ceiling, for example 2.9 to 3.0 instead of 3.15.
		float z = zoomState.getmZoom() + 0.25f;
		if (z > 3.0f) {
			z = 3.0f;
		}
		zoomState.setmZoom(z);
		zoomState.notifyObservers();
	}

	/**
	 * Loads a different group by gid in this same activity. Pending requests are cancelled so old
	 * replies do not fill the new group, all fields go back to their start values, and the
	 * adapters drop their rows. A loading screen covers whichever panel is showing. Cached bitmaps
	 * are recycled before the map is cleared, then downloadPhotos starts over. A non-empty gid
	 * makes isPic true, so the database is skipped.
	 */
	public void reset(String newGid) {
		ExpressLog.out(TAG, "Task is cleared by PicViewActivity");
		NetConnection netConn = NetConnection.getInstance();
		netConn.cancelOldTask();
		netConn.cancelCurTask();
		
		gid = newGid;
		isPic = false;
		newsId = "";
		imgSize = "";
		termId = "";
		subId = "";
		cachePath = "";
		defaultCachePath = CacheManager.getRootPath(getBaseContext(), false)
				+ File.separator + getString(R.string.CachePath) + getString(R.string.CachePathGroupPic);
		rollNewsIndex = "";
		index = -1;
		photoGroup.reset();
		picViewAdapter.notifyDataSetChanged();
		picViewGalleryAdapter.notifyDataSetChanged();
		picAdviceDetailAdapter.notifyDataSetChanged();
		picAdviceFooterAdapter.notifyDataSetChanged();

		if ("".equals(gid)) {
			isPic = false;
		} else {
			isPic = true;
		}
		zoomView1.setVisibility(View.GONE); 
		zoomView2.setVisibility(View.GONE);
		comments_num.setVisibility(View.INVISIBLE);
		if (picViewListDiv.getVisibility() == View.VISIBLE) {
			fullLoadingPageProBar.setVisibility(View.VISIBLE);
			fullScreenLoading.setVisibility(View.VISIBLE);
			fullScreenLoading_white.setVisibility(View.GONE);
			picViewListDiv.setVisibility(View.VISIBLE);
		}else{
			fullScreenLoading_white.setVisibility(View.VISIBLE);	
			picViewListDiv.setVisibility(View.GONE);			
		}
		gallery.setVisibility(View.GONE);
		pic_view_detail_menu.setVisibility(View.GONE);
		detailPicAdvice.setVisibility(View.GONE);		
		picViewList.removeFooterView(footerView);
		resetOrientationInfo();

		// Each bitmap is recycled only if its reference still holds one that is not already
		// recycled.
		for (String key : imageCache.keySet()) {
			SoftReference<Bitmap> bitMapSoft = imageCache.get(key);
			if (bitMapSoft != null && bitMapSoft.get() != null && !bitMapSoft.get().isRecycled()) {
				ExpressLog.out(TAG, "recycled:" + key + " : bitmapID"+ bitMapSoft.get().toString());
				bitMapSoft.get().recycle();
			}
		}
		imageCache.clear();
		System.gc();

		downloadPhotos();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/*
	 * 自定义图片列表的手势类，提供查看大图等手势
	 */
	class ListGestureDetector extends SimpleOnGestureListener {
		/**
		 * 滑动
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
			// The vertical distance moved must exceed 20% of the screen width; for example, 96 px on
			// a 480 px screen. Returning false lets the list keep scrolling.
			if (e2 != null && e1 != null) {
				/* 垂直方向的移动 */
				float disY = e2.getY() - e1.getY();
				float absDisY = Math.abs(disY);
				/* 垂直方向上的标准余量 */
				int standardDisY = (int) (PicViewActivity.this.getResources()
						.getDisplayMetrics().widthPixels * 0.2);

				if (absDisY != 0
						&& absDisY > standardDisY) {
					// The list keeps scrolling because this returns false, while the bars slide
					// away.
					hideTitleAndBottom();
				}
			}
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Taps toggle the bars only in list mode. The bottom table's visibility stands for
			// both bars.
			if (picViewListDiv.getVisibility() == View.VISIBLE) {
				if (tableLayout.getVisibility() == View.VISIBLE) {
					hideTitleAndBottom();
				} else {
					showTitleAndBottom();
				}
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true consumes the down event when it closed the home menu, so that tap
			// does not also scroll or select in the list.
			if (Utility2_1.hideHomeMenu(layout_paper_home_menu, false)) {
				return true;
			} else {
				return super.onDown(e);
			}
		}
	}

	// 隐藏标题栏和底边栏
	private void hideTitleAndBottom() {
		// 需要隐藏标题栏和底边栏
		if (tableLayout.getVisibility() == View.VISIBLE) {
			Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_down_bottom_bar);
			localAnimation.setAnimationListener(new GoneAnimation(tableLayout));
			tableLayout.startAnimation(localAnimation);

			localAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_up_title);
			localAnimation.setAnimationListener(new GoneAnimation(layoutHomeTitle));
			layoutHomeTitle.startAnimation(localAnimation);
			closeFullScreen.setVisibility(View.VISIBLE);
			closeFullScreen.startAnimation(AnimationUtils.loadAnimation(this, R.anim.drop_up_close_full_screen));
		}
	}

	// 显示标题栏和底边栏
	private void showTitleAndBottom() {
		// Sets both bars visible at once while they animate in. The close button animates away
		// with a GoneAnimation listener.
		if (tableLayout.getVisibility() != View.VISIBLE) {
			// 播放动画
			tableLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.drop_up_bottom_bar));
			layoutHomeTitle.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.drop_down_title));
			// 设置显示
			tableLayout.setVisibility(View.VISIBLE);
			layoutHomeTitle.setVisibility(View.VISIBLE);

			Animation localAnimation = AnimationUtils.loadAnimation(this,
					R.anim.drop_down_close_full_screen);
			localAnimation
					.setAnimationListener(new GoneAnimation(closeFullScreen));
			closeFullScreen.startAnimation(localAnimation);
		}
	}

	/**
	 * <p>
	 * 手势监听类
	 */
	 class FlingGestureDetector extends SimpleOnGestureListener {
		/**
		 * Minimum horizontal travel in pixels and minimum speed in pixels per second for a swipe
		 * to change picture.
		 */
		private static final int FLING_MIN_DISTANCE = 100;
		private static final int FLING_MIN_VELOCITY = 500;

		/**
		 * 左右滑动
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Swipes do nothing without photos, and above 1x zoom they are left alone so dragging
			// pans the image instead.
			if (picViewAdapter.getCount() <= 0) {
				return false;
			}

			// 放大状态下不切换图片
			if (zoomState.getmZoom() > 1f) {
				return false;
			}

			int target = index;
			// A left swipe moves forward and hides the gallery strip and detail menu first. Past
			// the last photo, index stays on it. Without related groups a "last picture" toast
			// appears, otherwise their panel slides in. For example, 5 photos at index 4 give
			// target 5, so the index stays 4 and the panel opens.
			if (((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
				if (gallery.getVisibility() == View.VISIBLE) {
					gallery.setAnimation(AnimationUtils.loadAnimation(
							PicViewActivity.this, R.anim.drop_down_bottom_bar));
					gallery.setVisibility(View.GONE);

					pic_view_detail_menu.setAnimation(AnimationUtils
							.loadAnimation(PicViewActivity.this,
									R.anim.drop_leftbar_out_bar));
					pic_view_detail_menu.setVisibility(View.GONE);

				}
				target++;
				if (target >= picViewAdapter.getCount()) {
					index = picViewAdapter.getCount() - 1;
					if (picAdviceDetailAdapter.getCount() <= 0) {
						Toast.makeText(PicViewActivity.this,
								getString(R.string.picview_last_pic),
								Toast.LENGTH_SHORT).show();
					}

					if (detailPicAdvice.getVisibility() != View.VISIBLE
							&& picAdviceDetailAdapter.getCount() > 0) {
						Animation left_in = AnimationUtils.loadAnimation(
								PicViewActivity.this, R.anim.slide_left_in);
						Animation leftout = AnimationUtils.loadAnimation(
								PicViewActivity.this, R.anim.slide_left_out);
						if (zoomView1.getVisibility() == View.VISIBLE) {
							zoomView1.setAnimation(leftout);
						} else if (zoomView2.getVisibility() == View.VISIBLE) {
							zoomView2.setAnimation(leftout);
						}
						detailPicAdvice.setAnimation(left_in);
						detailPicAdvice.setVisibility(View.VISIBLE);
					}
				} else {
					gallerySelPic(target);
				}
				return true;
			} else if (((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE)
					&& (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
				if (gallery.getVisibility() == View.VISIBLE) {
					gallery.setAnimation(AnimationUtils.loadAnimation(
							PicViewActivity.this, R.anim.drop_down_bottom_bar));
					gallery.setVisibility(View.GONE);

					pic_view_detail_menu.setAnimation(AnimationUtils
							.loadAnimation(PicViewActivity.this,
									R.anim.drop_leftbar_out_bar));
					pic_view_detail_menu.setVisibility(View.GONE);
				}
				if (detailPicAdvice.getVisibility() == View.VISIBLE) {
					gallery.setSelection(index);

					Animation rightin = AnimationUtils.loadAnimation(
							PicViewActivity.this, R.anim.slide_right_in);
					Animation rightout = AnimationUtils.loadAnimation(
							PicViewActivity.this, R.anim.slide_right_out);
					detailPicAdvice.setAnimation(rightout);
					// INVISIBLE counts as closed, because the checks elsewhere only test for
					// VISIBLE.
					detailPicAdvice.setVisibility(View.INVISIBLE);
					if (zoomView1.getVisibility() == View.VISIBLE) {
						zoomView1.setAnimation(rightin);
					} else if (zoomView2.getVisibility() == View.VISIBLE) {
						zoomView2.setAnimation(rightin);
					}
					return false;
				}
				target--;
				if (target < 0) {
					index = 0;
					Toast.makeText(PicViewActivity.this,
							getString(R.string.picview_first_pic),
							Toast.LENGTH_SHORT).show();
				} else {
					// 屏幕滑动的时候的动作
					gallerySelPic(target);
				}
				return true;
			}
			// Motions too short or too slow are still reported as handled.
			return true;
		}

		/**
		 * 双击
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Toggles between 2x and the original size. Going back also re-centres the pan at 0.5,
			// 0.5. The exact 1f test holds after the zoom-out button, because small() clamps to
			// exactly 1.0.
			if (zoomState.getmZoom() == 1f) {// 原图时放大一倍
				zoomState.setmZoom(zoomState.getmZoom() + 1f);
				zoomState.notifyObservers();
			} else {// 还原到原图
				zoomState.setmZoom(1f);
				zoomState.setmPanX(0.5f);
				zoomState.setmPanY(0.5f);
				zoomState.notifyObservers();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Shows or hides the gallery strip and detail menu together. GestureDetector also
			// reports the first tap of a double tap here, so a double tap toggles them too.
			if (gallery.getVisibility() != View.VISIBLE) {
				gallery.setAnimation(AnimationUtils.loadAnimation(PicViewActivity.this, R.anim.drop_up_bottom_bar));
				gallery.setVisibility(View.VISIBLE);
				
				pic_view_detail_menu.setAnimation(AnimationUtils.loadAnimation(PicViewActivity.this, R.anim.drop_leftbar_in_bar));
				pic_view_detail_menu.setVisibility(View.VISIBLE);

			} else {
				gallery.setAnimation(AnimationUtils.loadAnimation(PicViewActivity.this, R.anim.drop_down_bottom_bar));
				gallery.setVisibility(View.GONE);
				
				pic_view_detail_menu.setAnimation(AnimationUtils.loadAnimation(PicViewActivity.this, R.anim.drop_leftbar_out_bar));
				pic_view_detail_menu.setVisibility(View.GONE);
				
			}
			return super.onSingleTapUp(e);
		}
	}
}
