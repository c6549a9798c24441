/*
 * Holds one left-menu entry and builds its page lazily by reflection. The page class is given at
 * construction, and the instance is cached after the first getBindFragment call.
 */
package com.oblalio.sdk.home;

/**
 * An item of the left menu: its name, icon, badge count and the page it opens, which is created
 * the first time it is asked for and kept.
 */
public class MenuBean {
	private String name;
	private int iconRes;
	private MenuLeftFragment.MenuType type;
	private Class<? extends BaseMenuFragment> fragmentClass;
	/**
	 * Null until the first getBindFragment call, then reused so the menu keeps one page per entry.
	 */
	private BaseMenuFragment bindFragment;
	/**
	 * Badge count, 0 until setNewNumber is called.
	 */
	private int newNumber;

	public MenuBean(String name, int iconRes, MenuLeftFragment.MenuType type, Class<? extends BaseMenuFragment> fragmentClass) {
		this.name = name;
		this.iconRes = iconRes;
		this.type = type;
		this.fragmentClass = fragmentClass;
	}

	public BaseMenuFragment getBindFragment() {
		if (bindFragment == null) {
			try {
				// newInstance needs a public no-argument constructor; any failure is rethrown
				// unchecked, so a wrong class fails at first use.
				bindFragment = fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return bindFragment;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	public MenuLeftFragment.MenuType getType() {
		return type;
	}

	public int getNewNumber() {
		return newNumber;
	}

	public void setNewNumber(int newNumber) {
		this.newNumber = newNumber;
	}
}
