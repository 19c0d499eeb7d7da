// Stand-in for the support library's FragmentTransaction, made on a manager. Commit carries out its
// steps at once; an added dialog fragment is shown.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
	private final FragmentManager manager;
	private final ArrayList<Runnable> steps = new ArrayList<Runnable>();
	private String backStackName;
	private boolean toBackStack;

	FragmentTransaction(FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction remove(final Fragment fragment) {
		steps.add(new Runnable() {
			public void run() {
				if (fragment instanceof DialogFragment)
					((DialogFragment) fragment).dismiss();
				else
					manager.remove(fragment);
			}
		});
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		toBackStack = true;
		backStackName = name;
		return this;
	}

	public FragmentTransaction add(final Fragment fragment, final String tag) {
		steps.add(new Runnable() {
			public void run() {
				manager.attach(fragment, tag);
				if (fragment instanceof DialogFragment)
					((DialogFragment) fragment).show();
			}
		});
		return this;
	}

	public int commit() {
		for (Runnable step : steps)
			step.run();
		steps.clear();
		if (!toBackStack)
			return -1;
		manager.backStack.add(backStackName);
		return manager.backStack.size() - 1;
	}
}
