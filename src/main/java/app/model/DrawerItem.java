package app.model;

/**
 * One drawer row: its label and icon, and whether it shows a toggle and a postcode field; both start
 * false unless a constructor sets them.
 */
public class DrawerItem {
	public String	label;
	public int		icon;
	public boolean hasToggle=false;
	public boolean hasPostcode=false;

	public DrawerItem(String label,int icon)
	{
		this.label=label;
		this.icon=icon;
	}
	/**
	 * The enabled argument is not kept by this constructor or the next.
	 */
	public DrawerItem(String label,int icon,boolean hasToggle,boolean enabled)
	{
		this.label=label;
		this.icon=icon;
		this.hasToggle=hasToggle;
	}
	public DrawerItem(String label,int icon,boolean hasToggle,boolean enabled,boolean hasPostcode)
	{
		this.label=label;
		this.icon=icon;
		this.hasToggle=hasToggle;
		this.hasPostcode=hasPostcode;
	}
	/**
	 * Leaves label null, icon 0 and both flags false.
	 */
	public DrawerItem()
	{
	}
}
