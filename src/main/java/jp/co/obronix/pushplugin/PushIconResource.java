/*
 * Resolves an icon name into a resource id for the small icon and a bitmap for the large icon. It
 * tries a drawable first, then an asset file plus the app's own icon id. It sets isError only when
 * the app icon cannot be read either. Callers read the public fields right after construction.
 */
package jp.co.obronix.pushplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class PushIconResource{
	private String TAG = "Unity";
	public int ID;									//通知に渡す用
	public Bitmap iconBitmap = null;				//ラージアイコンに渡す用
	public boolean isError = false;

	PushIconResource(String icon_name,Context context){

		String icon_name_finale = "push_icon_default";
		if( icon_name!=null&&!icon_name.equals("") ){
			icon_name_finale = icon_name;
		}
		// getIdentifier returns 0 when no drawable has this name, which sends the lookup into the
		// asset fallback.
		ID = context.getResources().getIdentifier(icon_name_finale, "drawable", context.getPackageName());
		if( ID!=0 ){
			iconBitmap = BitmapFactory.decodeResource(context.getResources(), ID);
		} else {
			//AssetsからBMP取得を試みる
			try {
				// The name is used as the asset path exactly as given; if the data cannot be
				// decoded, iconBitmap stays null.
				InputStream is = context.getResources().getAssets().open(icon_name_finale);
				iconBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				Log.i(TAG,"そのリソースは読み込めません。>>>"+icon_name_finale);
				e.printStackTrace();
			}
			//アプリアイコン取得
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				// The app icon takes the small-icon slot, while any bitmap decoded from assets is
				// kept for the large icon.
				ID = applicationInfo.icon;	//R.icon
			} catch (PackageManager.NameNotFoundException e) {
				Log.i(TAG,"アプリアイコンないなんておかしい。>>>"+icon_name_finale);
				e.printStackTrace();
				isError = true;	//もうなすすべなし
			}
		}
	}
}
