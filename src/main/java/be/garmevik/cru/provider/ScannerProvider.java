/*
 * Dagger module that declares ScanFragment as injectable but provides no bindings; complete =
 * false lets other modules satisfy ScanFragment's dependencies.
 */
package be.garmevik.cru.provider;

import android.content.Context;

import be.garmevik.cru.activity.fragments.ScanFragment;

import dagger.Module;

@Module(injects = {
   ScanFragment.class}, complete = false, library = true)
public class ScannerProvider {

   private static final String TAG = ScannerProvider.class.getName();
   private Context mContext;

   public ScannerProvider(Context context) {
      this.mContext = context;
   }

}
