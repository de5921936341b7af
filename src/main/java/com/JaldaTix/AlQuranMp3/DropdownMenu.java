/*
 * Wraps an already inflated menu view: it finds seven buttons inside that view, sends each click
 * to one method of a listener interface, and can collapse the view with a scale animation. The
 * constructor looks up and wires the buttons, then hides the menu, so a new instance starts
 * hidden. Clicks do nothing until setListener supplies a listener.
 */
package com.JaldaTix.AlQuranMp3;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class DropdownMenu implements View.OnClickListener {
    private View anchor;
    private View rateUsButton;
    private View moreAppButton;
    private View qariButton;
    private DropdownMenuListener listener;
    private View likeUsButton;
    private View createPlaylistButton, loadPlaylistButton, moreQuranButton;
    /**
     * Public, so the owning screen can change this label's text directly.
     */
    public TextView loadPlaylistLabel;

    public DropdownMenu(Context context, View view) {
        anchor = view;

        // findViewById returns null for any id that is not inside the anchor view, so the anchor
        // must contain every id looked up in initViews or the listener wiring throws.
        initViews();
        hide();
    }

    private void initViews() {
        likeUsButton = anchor.findViewById(R.id.dropdown_Like_us_btn);
        moreAppButton = anchor.findViewById(R.id.dropdown_moreapp_btn);
        qariButton = anchor.findViewById(R.id.dropdown_qari_btn);
        rateUsButton = anchor.findViewById(R.id.dropdown_Rate_us_btn);
        createPlaylistButton = anchor.findViewById(R.id.dropdown_create_playlist_btn);
        loadPlaylistButton = anchor.findViewById(R.id.dropdown_load_playlist_btn);
        moreQuranButton = anchor.findViewById(R.id.dropdown_more_quran_btn);
        loadPlaylistLabel = (TextView) anchor.findViewById(R.id.dropdown_load_playlist_textview);

        // The menu itself is the one click handler for every button, and onClick tells the buttons
        // apart by reference.
        qariButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        likeUsButton.setOnClickListener(this);
        createPlaylistButton.setOnClickListener(this);
        loadPlaylistButton.setOnClickListener(this);
        moreQuranButton.setOnClickListener(this);
    }

    public ScaleAnimation createHideAnimation() {
        ScaleAnimation scaleAnimation;
        // Animation collapsing the height to zero
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        scaleAnimation.setDuration(500);
        return scaleAnimation;
    }

    /**
     * Acts only when the view is VISIBLE, so calling hide on a menu that is already gone or
     * invisible changes nothing and starts no animation; visibility is set to GONE before the 500
     * ms collapse is attached.
     */
    public void hide() {
        if (anchor.getVisibility() == View.VISIBLE){
            anchor.setVisibility(View.GONE);

            ScaleAnimation sa = createHideAnimation();
            anchor.setAnimation(sa);
        }
    }

    public void setListener(DropdownMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The qari check stands outside the else-if chain below; a view matches at most one
            // button, so each click fires at most one callback.
            if (v == qariButton) {
                listener.onQariClicked();
            }

            if (v == rateUsButton) {
                listener.onRateUsClicked();
            }
            else if (v == moreAppButton) {
                listener.onMoreAppClicked();
            }
            else if (v == likeUsButton) {
                listener.onLikeUsClicked();
            }
            else if (v == createPlaylistButton) {
                listener.onCreatePlaylistClicked();
            }
            else if (v == loadPlaylistButton) {
                listener.onLoadPlaylistClicked();
            }
            else if (v == moreQuranButton) {
                listener.onMoreQuranClicked();
            }
        }
    }
    /**
     * One callback per menu button, implemented by whatever screen owns the menu.
     */
    public interface DropdownMenuListener {
        void onMoreAppClicked();
        void onMoreQuranClicked();
        void onCreatePlaylistClicked();
        void onQariClicked();
        void onLikeUsClicked();
        void onLoadPlaylistClicked();

        void onRateUsClicked();
    }
}
