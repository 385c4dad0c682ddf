/*
 * Serializable point of interest holding a mutable category set that getCategories returns
 * directly, so callers read and change the same set. Equality and hash depend only on the id, with
 * two null ids equal. toString returns the name.
 */
package com.norteren.android.api.wksl.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public final class Poi implements Serializable
{
	private Integer id;
	private Set categories = new HashSet();
	private String name;

	public final Set getCategories()
	{
		return this.categories;
	}

	@Override
	public final String toString()
	{
		return this.name;
	}

	@Override
	public final int hashCode()
	{
		// A null id hashes to 31, and id 7 hashes to 38.
		int i = this.id == null ? 0 : this.id.hashCode();
		return i + 31;
	}

	@Override
	public final boolean equals(Object obj)
	{
		boolean result = true;
		if (this != obj)
		{
			if (obj == null)
				result = false;
			else if (getClass() != obj.getClass())
				result = false;
			else
			{
				Poi other = (Poi) obj;
				if (this.id == null)
				{
					if (other.id != null)
						result = false;
				}
				else if (!this.id.equals(other.id))
					result = false;
			}
		}
		return result;
	}
}
