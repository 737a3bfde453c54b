/*
 * Connects MainActivity to three views found under a source view: the pass text, the splash image
 * and the root layout. Clicks on the first two go to the activity's clickPass and clickSplash
 * through debounced listeners. The constructor looks up each required view, casts it and assigns
 * it to the activity field. It also keeps the two clickable views so that unbind can clear the
 * fields and detach their listeners.
 */
package cn.tordarex.sc.dwk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View passView;

  private View splashImageView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // activity layout that has been set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout without the pass view fails here
    // instead of leaving mPass null.
    view = Utils.findRequiredView(source, R.id.pass, "field 'mPass' and method 'clickPass'");
    target.mPass = Utils.castView(view, R.id.pass, "field 'mPass'", TextView.class);
    // Kept so unbind() can detach the listener; splashImageView is kept for the same reason.
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPass(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_image, "field 'mSplashImage' and method 'clickSplash'");
    target.mSplashImage = Utils.castView(view, R.id.splash_image, "field 'mSplashImage'", ImageView.class);
    splashImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSplash(p0);
      }
    });
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The first unbind clears target, so a second call throws and each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPass = null;
    target.mSplashImage = null;
    target.rlRoot = null;

    passView.setOnClickListener(null);
    passView = null;
    splashImageView.setOnClickListener(null);
    splashImageView = null;
  }
}
