package com.briverex.dev20.app20;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a photo screen: the asset photo with its title and caption over it. A long press on
 * the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String PHOTO_PATH = "photo_path";

    private static final String PHOTO_TITLE = "photo_title";

    private static final String PHOTO_CAPTION = "photo_caption";

    private static final String CAPTIONS_VISIBLE = "captions_visible";

    /**
     * The arguments are kept with the fragment, so a page that the platform restores after a
     * recreation shows the same photo. The app state is the screen's; a page needs nothing from it.
     */
    public static PhotoViewerFragment newInstance(String photoPath, String title, String caption,
                                                  boolean captionsVisible, AppState appState) {
        Bundle arguments = new Bundle();
        arguments.putString(PHOTO_PATH, photoPath);
        arguments.putString(PHOTO_TITLE, title);
        arguments.putString(PHOTO_CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle arguments = getArguments();
        ImageView photo = view.findViewById(R.id.photo);
        try (InputStream stream = getActivity().getAssets().open(arguments.getString(PHOTO_PATH))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.photo_title)).setText(arguments.getString(PHOTO_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(arguments.getString(PHOTO_CAPTION));
        view.findViewById(R.id.caption_panel).setVisibility(
                arguments.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption panel, fading it when animate is true. Before the view exists the
     * state is only kept, and the view starts in it.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        View view = getView();
        if (view == null) {
            return;
        }
        final View panel = view.findViewById(R.id.caption_panel);
        panel.animate().cancel();
        if (!animate) {
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            if (panel.getVisibility() != View.VISIBLE) {
                panel.setAlpha(0f);
                panel.setVisibility(View.VISIBLE);
            }
            panel.animate().alpha(1f);
        } else {
            panel.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                    panel.setAlpha(1f);
                }
            });
        }
    }
}
