package app.sheet;

import java.util.ArrayList;

class CellIndexList extends ArrayList<CellRecord>
{
	final XlsWorkbook owner;
	CellIndexList(final XlsWorkbook owner){this.owner = owner;}

	// searches the owner's record list, not this list
	@Override
	public int indexOf(final Object key)
	{
		// The index is into owner.records. Every entry there must be a CellRecord.
		for(int a = 0; a < owner.records.size(); ++a)
			if(owner.records.get(a).equals(key)) return(a);
		return(-1);
	}
}
