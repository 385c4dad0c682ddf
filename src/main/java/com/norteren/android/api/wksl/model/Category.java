package com.norteren.android.api.wksl.model;

import java.io.Serializable;

public final class Category implements Serializable
{
	private Integer id;
	private String name;

	public final Integer getId()
	{
		return this.id;
	}

	@Override
	public final String toString()
	{
		return this.name;
	}

	@Override
	public final int hashCode()
	{
		int i = this.id == null ? 0 : this.id.hashCode();
		return i + 31;
	}

	@Override
	public final boolean equals(Object paramObject)
	{
		boolean booleanValue = true;
		if (this != paramObject)
		{
			if (paramObject == null)
				booleanValue = false;
			else if (getClass() != paramObject.getClass())
				booleanValue = false;
			else
			{
				Category paramObject2 = (Category) paramObject;
				if (this.id == null)
				{
					if (paramObject2.id != null)
						booleanValue = false;
				}
				else if (!this.id.equals(paramObject2.id))
					booleanValue = false;
			}
		}
		return booleanValue;
	}
}
