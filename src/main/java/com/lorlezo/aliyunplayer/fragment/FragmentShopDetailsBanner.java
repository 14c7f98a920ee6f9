package com.lorlezo.aliyunplayer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.lorlezo.aliyunplayer.controller.VideoPlayerController;
import com.lorlezo.aliyunplayer.widget.VideoPlayer;
import com.lorlezo.lib_model.Event.EventCode;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the goods detail banner. Type "1" is a video, "2" the first page of goods with a
 * try-see (its video is a preview; when it ends, the tip offers the purchase by posting
 * VIDEO_BUY_CLICK), "3" a picture. A page without a cover image is shown as a picture of its url.
 */
public class FragmentShopDetailsBanner extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_URL = "url";
    private static final String ARG_IMG_URL = "img_url";

    private VideoPlayer mPlayer;

    public static FragmentShopDetailsBanner newInstance(String type, String url, String imgUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_URL, url);
        args.putString(ARG_IMG_URL, imgUrl);
        FragmentShopDetailsBanner fragment = new FragmentShopDetailsBanner();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String type = args.getString(ARG_TYPE);
        final String url = args.getString(ARG_URL);
        String imgUrl = args.getString(ARG_IMG_URL);
        if ("3".equals(type) || TextUtils.isEmpty(imgUrl)) {
            ImageView image = new ImageView(requireContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(TextUtils.isEmpty(imgUrl) ? url : imgUrl).into(image);
            return image;
        }
        final VideoPlayer player = new VideoPlayer(requireContext());
        VideoPlayerController controller = new VideoPlayerController(requireContext());
        controller.setImage(imgUrl);
        if ("2".equals(type)) {
            // Any free length above 0 marks the video as a preview.
            controller.setFreeDuration(1);
            controller.setOnOpenNewClicklistener(() -> EventBus.getDefault().post(EventCode.VIDEO_BUY_CLICK));
        }
        controller.setOnPlayListener(() -> {
            UrlSource source = new UrlSource();
            source.setUri(url);
            player.setUp(source);
        });
        player.setController(controller);
        mPlayer = player;
        return player;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroyView();
    }
}
