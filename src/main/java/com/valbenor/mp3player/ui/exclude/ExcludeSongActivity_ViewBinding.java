/*
 * Connects the activity's toolbar, bottom banner strip and background container to views in its
 * layout, on top of the bindings set up by the base class. unbind clears the three fields, then
 * hands off to the base class.
 */
package com.valbenor.mp3player.ui.exclude;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.valbenor.mp3player.ui.base.BaseActivity_ViewBinding;
import com.technostore.mp3player.black.R;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ExcludeSongActivity target;

    public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type, so the
        // layout must hold all three views.
        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        ExcludeSongActivity target = this.target;
        // A second unbind call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarExcludeSongs = null;
        target.llBannerBottom = null;
        target.container = null;

        super.unbind();
    }
}
