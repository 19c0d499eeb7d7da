// Stand-in for the support library's DialogFragment (obfuscated as a.b.c.a.e): shown as a framework
// Dialog with theme a0 holding the fragment's view.
package a.b.c.a;

import android.app.Dialog;
import android.view.Window;

public class e extends g {
	public int Z;
	public int a0;
	public boolean f0;
	public boolean g0;
	public boolean h0;
	public int d0;
	public Dialog dialog;

	void show() {
		dialog = new Dialog(host, a0);
		if (Z != 0)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(a(host.getLayoutInflater(), null, null));
		dialog.show();
	}

	public void b(boolean allowStateLoss) {
		g0 = true;
		if (dialog != null)
			dialog.dismiss();
		((a.b.d.a.h) host).d().remove(this);
	}
}
