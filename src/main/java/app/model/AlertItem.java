package app.model;

/**
 * Holds one alert's label and level; pinned and muted start false unless a constructor sets them.
 */
public class AlertItem {
	public String	label;
	public int		level;
	public boolean pinned=false;
	public boolean muted=false;

	public AlertItem(String label,int level)
	{
		this.label=label;
		this.level=level;
	}
	public AlertItem(String label,int level,boolean pinned,boolean enabled)
	{
		this.label=label;
		this.level=level;
		this.pinned=pinned;
	}
	public AlertItem(String label,int level,boolean pinned,boolean enabled,boolean muted)
	{
		this.label=label;
		this.level=level;
		this.pinned=pinned;
		this.muted=muted;
	}
	public AlertItem()
	{
	}
}
