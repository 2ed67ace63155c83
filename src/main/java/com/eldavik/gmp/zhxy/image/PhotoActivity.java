/*
 * Shows a list of images full screen in a swipeable pager. start packs the list and the tapped
 * position into a Bundle, initData builds one PhotoPageFragment per image, and initViews hooks
 * them to the pager and its "n/total" title. Closing goes through exitWithAnimation, which waits
 * for the current fragment's transform callback or a 350 ms fallback message, whichever comes
 * first. The save dialog downloads the current image under a random file name.
 */
package com.eldavik.gmp.zhxy.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldavik.gmp.zhxy.R;
import com.eldavik.gmp.zhxy.widget.HackyViewPager;

import app.device.FileUtil;
import app.device.Logger;
import app.device.StatusBarUtil;
import app.ui.fragment.CrashHandlerInitializer;
import app.download.Downloader.DownloadTask;
import app.download.Downloader.DownloadListener;
import app.toast.ToastUtil;
import app.support.util.SdkInitializer;
import photo.viewer.PhotoPageFragment;
import photo.viewer.SavePhotoDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoActivity extends FragmentActivity {
    /**
     * The message code handled in initData's Handler. It is sent as the delayed exit fallback.
     */
    private static final int EXIT_MESSAGE = 1;
    private HackyViewPager viewPager;
    private TextView titleView;//顶部标题
    private View bottomTextLayout; //底部父布局
    private List<PhotoPageFragment> fragments;//展示的Fragment
    private List<ThumbViewInfo> imageList;//图片集合
    private int currentIndex;//当前显示的位置

    /**
     * Only stored and read through its accessors here, so outside callers set it.
     */
    private boolean transitioning;
    /**
     * Set on the first call to exitWithAnimation so that repeated back presses start the exit only
     * once.
     */
    private boolean closing = false;//退出动画标识
    private Handler handler;

    private void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        titleView = (TextView) findViewById(R.id.textView1);
        bottomTextLayout = findViewById(R.id.fl_bottom_text);
        // The title is 1-based: with currentIndex 2 and 5 images it reads "3/5".
        titleView.setText(currentIndex + 1 + "/" + imageList.size());
        //设置适配器
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentPosition) {
                if (titleView != null) {
                    titleView.setText(currentPosition + 1 + "/" + imageList.size());
                }
                currentIndex = currentPosition;
                // Scrolls smoothly to the page that was just selected, so the pager stays on that
                // page.
                viewPager.setCurrentItem(currentIndex, true);
                // Only the selected fragment is asked to retryLoad(true); the other fragments are
                // left alone.
                for (int i = 0; i < fragments.size(); i++) {
                    if (i == currentPosition) {
                        fragments.get(i).retryLoad(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is attached, so the pager opens on the tapped image.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 跳转图片预览页面
     *
     * @param context   上下文
     * @param imageList 图片集合
     * @param position  点击的图片位置
     */
    public static void start(Context context, ArrayList<ThumbViewInfo> imageList, int position) {
        Intent intent = new Intent(context, PhotoActivity.class);
        // Needed because start may be called with a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", position);
        // ThumbViewInfo must stay Parcelable for this call to compile.
        bundle.putParcelableArrayList("images", imageList);
        intent.putExtra("imageInfo", bundle);
        context.startActivity(intent);
    }

    /**
     * 保存图片
     */
    private void saveCurrentImage() {
        // currentIndex is kept in step with the visible page by onPageSelected.
        String imgUrl = imageList.get(currentIndex).getUrl();
        Logger.debug("保存图片url："+imgUrl);
        downloadImage(imgUrl);
    }

    private void showToast(String msg){
        ToastUtil.show(this,msg);
    }

    private void downloadImage(final String imgUrl) {
        String name = FileUtil.getFileExtension(imgUrl);
        String savePath = SdkInitializer.getDownloadPath();
        // Prefixing a random UUID gives each save its own file name, so saving the same URL twice
        // creates two files.
        String tempName=UUID.randomUUID().toString() + name;
        DownloadTask task=new DownloadTask(this, imgUrl, savePath,tempName, new DownloadListener() {

            @Override
            public void onFailure(String msg) {
                showToast("图片下载失败");
            }

            @Override
            public void onSuccess(File file) {
                Logger.debug("文件下载成功，路径为："+file.getAbsolutePath());
                showToast("图片下载成功");
            }
        });

        // onDestroy calls CrashHandlerInitializer.cancelAll, which runs when the screen closes.
        CrashHandlerInitializer.execute(task);
    }

    private void exitActivity() {
        Logger.debug("exit--finish");
        finish();
        // Passing zero for both animations removes the default close transition, since the
        // fragment has already played its own.
        overridePendingTransition(0, 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragments = new ArrayList<>();
        // Without the bundle this returns before the handler is created. imageList stays null, so
        // onCreate finishes the screen.
        Bundle bundle = getIntent().getBundleExtra("imageInfo");
        if (bundle == null) {
            Logger.debug("初始化失败，缺少必要参数");
            return;
        }
        imageList = bundle.getParcelableArrayList("images");
        // Falls back to -1 when the key is absent, which would make the title read "0/n".
        currentIndex = bundle.getInt("currentIndex", -1);
        // A null image list finishes immediately; onCreate then skips initViews.
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                PhotoPageFragment fragment=new PhotoPageFragment();
                //传递数据
                Bundle arguments = new Bundle();
                // Each fragment receives its own URL and start bounds, which are used for the
                // opening and closing transition.
                arguments.putSerializable("key_path", imageList.get(i).getUrl());
                arguments.putParcelable("startBounds", imageList.get(i).getStartBounds());
                fragment.setArguments(arguments);
                fragments.add(fragment);
            }
        } else {
            finish();
        }

        // Bound to the main looper, so the delayed exit runs on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EXIT_MESSAGE:
                        exitActivity();// fragment退出完成
                        break;
                }
            }
        };
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    public void setTransitioning(boolean transitioning) {
        this.transitioning = transitioning;
    }

    /**
     * 显示保存图片对话框
     */
    public void showSaveDialog() {
        final SavePhotoDialog dialog=new SavePhotoDialog(PhotoActivity.this);
        //页面正在结束时不显示对话框
        if (!PhotoActivity.this.isFinishing()){
            dialog.show();
        }
        dialog.setListener(new SavePhotoDialog.OnSaveListener() {
            @Override
            public void onSave() {
                saveCurrentImage();
                dialog.dismiss();
            }
        });
    }


    public void exitWithAnimation() {
        if (closing) {
            return;
        }
        closing = true;
        int currentItem = viewPager.getCurrentItem();
        // Checks that the pager's current item has a matching fragment before animating, for
        // example item 2 with 3 images. Otherwise the screen exits directly.
        if (currentItem < imageList.size()) {
            //得到当前的fragment，播放动画
            PhotoPageFragment photoFragment = fragments.get(currentItem);
            bottomTextLayout.setVisibility(View.GONE);
            photoFragment.setBgColor(Color.TRANSPARENT);
            //发出延时350毫秒，防止极端情况下没有回调的问题
            handler.sendEmptyMessageDelayed(EXIT_MESSAGE, 350);
            photoFragment.setTransformInListener(new SmoothImageView.TransformListener() {
                @Override
                public void onTransformComplete(SmoothImageView.Status mode) {
                    //fragment的退出动画播放完后，finish
                    handler.removeMessages(EXIT_MESSAGE);
                    exitActivity();
                }
            });
        } else {
            //找不到正在看fragment,直接退出
            exitActivity();
        }
    }

    @Override
    public void onBackPressed() {
        PhotoPageFragment photoFragment = fragments.get(viewPager.getCurrentItem());
        // Loading is cancelled before choosing how to close, on either path.
        photoFragment.cancelLoading();
        //当前页面正在播放gif,
        if (photoFragment.isGifLoading()) {
            // While a GIF is loading, the fragment closes itself through finishPhoto instead of
            // playing the exit animation.
            photoFragment.finishPhoto();
        } else {
            exitWithAnimation();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbs_activity_imge_preview_photo);
        StatusBarUtil.setStatusBar(this,0,false, Color.BLACK,false);
        initData();
        // Without an image list there is nothing to show: the screen ends here.
        if (imageList == null) {
            finish();
            return;
        }
        initViews();

    }

    @Override
    public void onDestroy() {
        // Detaches the adapter, listeners and child views, then drops the references to the pager
        // and the lists.
        if(this.viewPager!=null) {
            this.viewPager.setAdapter(null);
            this.viewPager.clearOnPageChangeListeners();
            this.viewPager.removeAllViews();
            this.viewPager=null;

        }
        if(this.fragments!=null) {
            this.fragments.clear();
            this.fragments=null;
        }
        if(this.imageList!=null){
            this.imageList.clear();
            this.imageList=null;
        }
        CrashHandlerInitializer.cancelAll();
        super.onDestroy();
    }

    /**
     * 展示图片Adapter
     */
    public class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
