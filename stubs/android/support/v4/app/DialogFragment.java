// Stand-in for the support library's DialogFragment: shown as a framework Dialog with the style's theme
// holding the fragment's view.
package android.support.v4.app;

import android.app.Dialog;
import android.view.Window;

public class DialogFragment extends Fragment {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_NO_FRAME = 2;

	private int style;
	private int theme;
	public Dialog dialog;

	public void setStyle(int style, int theme) {
		this.style = style;
		if (style == STYLE_NO_FRAME)
			this.theme = android.R.style.Theme_Panel;
		if (theme != 0)
			this.theme = theme;
	}

	public int show(FragmentTransaction transaction, String tag) {
		transaction.add(this, tag);
		return transaction.commit();
	}

	void show() {
		dialog = new Dialog(host, theme);
		if (style != STYLE_NORMAL)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(onCreateView(host.getLayoutInflater(), null, null));
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
		((android.support.v7.app.AppCompatActivity) host).getSupportFragmentManager().remove(this);
	}
}
