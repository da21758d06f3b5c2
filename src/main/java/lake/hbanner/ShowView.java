/*
 * Base class for banner pages. It holds the context, a cover image preloaded with the app logo
 * that serves as the preview, and an auto flag that is copied from the banner at show start and
 * returned by onShowFinish.
 */
package lake.hbanner;

import android.content.Context;
import android.view.View;

import com.melletor.speaker.R;
import com.melletor.speaker.view.CoverImageView;

public abstract class ShowView implements SubView {
   protected boolean auto = true;
   protected Context mContext = null;
   protected CoverImageView mImageCache;

   public ShowView(Context context) {
      mContext = context;
      // Field initializers have not run yet, so mImageCache is null here and a new cover is
      // created for every instance.
      if (mImageCache == null) {
         mImageCache = new CoverImageView(mContext);
         mImageCache.setImageResource(R.drawable.logo);
      }
   }

   @Override
   public String getTag() {
      return null;
   }

   @Override
   public void onShowStart(Context context, HBanner banner, int position) {
      auto = banner.isAuto();
   }

   @Override
   public boolean onShowFinish() {
      return auto;
   }

   @Override
   public View getPreView() {
      if (mImageCache == null) {
         mImageCache = new CoverImageView(mContext);
         mImageCache.setImageResource(R.drawable.logo);
      }
      return mImageCache;
   }


}
