/*
 * Holds one option's primary and secondary names, label, argument name, rank, collected string
 * items and enabled and flagged switches, all read and changed by callers through getters and
 * setters.
 */
package TortaFen;

import java.util.Vector;

public class CommandOption 
{

	private String primaryValue;
	private String secondaryValue;
	/**
	 * Defaults to "arg", so hasArgument is true until setArgument receives null or an empty
	 * string.
	 */
	private String argument = "arg";
	private String label;
	private boolean enabled = false;
	private boolean flagged;
	/**
	 * Only values above zero count as a rank in hasRank, so the default of -1 and also zero mean
	 * no rank.
	 */
	private int rank = -1;
	private Vector<String> items = new Vector<String>();

	CommandOption(String primaryValue, String label) 
	{
		
		// Leaves the secondary name null and sets rank 1, so hasRank reports true for options
		// built this way.
		this(primaryValue, null, 1, label);
	}

	CommandOption(String primaryValue, String secondaryValue, int rank, String label) 
	{
		
		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
		this.rank = rank;
		this.label = label;

	}
	
	public void addItem(String s) 
	{
		
		items.add(s);
	}
	
	public void clearItems()
	{
		
		items.clear();
	}
	
	public boolean isEnabled()
	{
		
		return enabled;
	}
	
	public String getName()
	{
		
		// Prefers the primary name and falls back to the secondary one; returns null when both are
		// null.
		if (primaryValue == null)
		{
			return secondaryValue;
		}
		else
		{
			return primaryValue;
		}
	}
	
	public String getArgument() 
	{
		
		return argument;
	}
	
	public String getPrimaryValue()
	{
		
		return primaryValue;
	}
	
	public String getSecondaryValue() 
	{
		
		return secondaryValue;
	}

	public Vector<String> getItems() 
	{
		
		// Returns the live vector, so items a caller adds or removes through it change this
		// option's items.
		return items;
	}

	public String getLabel() 
	{
		
		return label;
	}

	public boolean hasRank() 
	{
		
		return rank > 0;
	}

	public boolean hasArgument()
	{
		
		return argument != null && argument.length() > 0;
	}

	public boolean hasSecondaryValue() 
	{
		
		return secondaryValue != null;
	}

	public boolean isFlagged()
	{
		
		return flagged;
	}

	public void setSecondaryValue(String secondaryValue) 
	{
		
		this.secondaryValue = secondaryValue;
	}

	public void setEnabled(boolean enabled) 
	{
		
		this.enabled = enabled;
	}

	public void setFlagged(boolean flagged) 
	{
		
		this.flagged = flagged;
	}

	public void setRank(int rank)
	{
		
		this.rank = rank;
	}

	public void setArgument(String argument) 
	{
		
		this.argument = argument;
	}
}
