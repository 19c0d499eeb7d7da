// Stand-in for the support library's BackStackRecord (obfuscated as a.b.c.a.c): the transaction made on
// a manager. Commit carries out its steps at once; an added dialog fragment is shown.
package a.b.c.a;

import java.util.ArrayList;

public class c_2 extends t {
	private final m manager;
	private final ArrayList<Runnable> steps = new ArrayList<Runnable>();
	private String backStackName;
	private boolean toBackStack;

	public c_2(m manager) {
		this.manager = manager;
	}

	@Override
	public t a(final g fragment) {
		steps.add(new Runnable() {
			public void run() {
				if (fragment instanceof e)
					((e) fragment).b(false);
				else
					manager.remove(fragment);
			}
		});
		return this;
	}

	@Override
	public t a(String name) {
		toBackStack = true;
		backStackName = name;
		return this;
	}

	@Override
	public t a(final g fragment, final String tag) {
		steps.add(new Runnable() {
			public void run() {
				manager.attach(fragment, tag);
				if (fragment instanceof e)
					((e) fragment).show();
			}
		});
		return this;
	}

	@Override
	public int a() {
		for (Runnable step : steps)
			step.run();
		steps.clear();
		if (!toBackStack)
			return -1;
		manager.backStack.add(backStackName);
		return manager.backStack.size() - 1;
	}
}
