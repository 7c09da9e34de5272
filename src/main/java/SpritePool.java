/*
 * Keeps a fixed pool of sprites whose attribute links all live in one shared 500-entry table of
 * attribute ids and variable slots. Each sprite owns a contiguous range of that table; the code
 * treats ranges as laid out in pool order, keeps entries within a range sorted by id, and ends the
 * used entries with a -1 id. Adding or removing an entry shifts the rest of the table and moves
 * the range of every later sprite by the same amount. Ids below 27 are handled on update with
 * command 0, ids from 27 on draw with command 3, and each dropped link is reported with command 2.
 */
import javax.microedition.lcdui.Graphics;

public final class SpritePool
{
	/**
	 * pageIndex1 is fixed at class load from pageIndex's initial 64, giving 512.
	 */
	public static int pageIndex = 64, jumpPercent = 256, pageIndex1 = pageIndex << 3;
	public static int poolSize;
	private static int recordCapacity;
	private static byte attributeIds[];
	private static short valueIndices[];
	/**
	 * State per Game variable: resetPool and every release write 0xffff8001, which equals -0x7fff
	 * (-32767); linking and deactivateAttribute write 0, activateAttribute 1.
	 */
	public static int flags[];
	public static int poolEnd, recordCount; // one past the highest used pool slot, number of stored records
	private static SpritePool pool[];
	public static int records[];
	public int x, y, linkId = -1;
	public byte layer = -1;
	private boolean hidden, visible, locked, done, reversed;
	public short typeId;
	private short startIndex, endIndex; // this sprite's range in the shared attribute table
	public short poolIndex;
	public byte group;
	public short shiftX, shiftY;
	public byte paletteIndex;
	private short attributes[]; // cached variable slot per attribute id, -1 when not linked

	/**
	 * Game.variableCount must be known before this, since it sizes flags.
	 */
	public static void initPool(){
		poolSize = 200;
		recordCapacity = 2250;
		pool = new SpritePool[poolSize];
		records = new int[recordCapacity];
		attributeIds = new byte [500];
		valueIndices = new short[500];
		flags = new int[Game.variableCount];
		resetPool();
	}

	public static void resetPool(){
		int i;
		for ( i = 0;i < Game.variableCount;i++ )
			flags[i] = 0xffff8001;
		for ( i = 0;i < 500;i++ ){
			attributeIds[i] = -1;
			valueIndices[i] = -1;
		}
		for ( i = 0;i < poolSize;i++ ){
			if ( pool[i] == null )
				pool[i] = new SpritePool();
			pool[i].reset();
		} // keep allocated ones
		poolEnd = 0;
		recordCount = 0;
	}

	public final static int[] getFlags(){
		return flags;
	}

	public static final int getPoolSize(){
		return poolSize;
	}

	public static final SpritePool getSprite( int i ){
		return (pool[ i ] );
	}

	/**
	 * Takes the first slot whose typeId is -1 and returns null once all poolSize slots are taken;
	 * poolEnd is raised here and only reset by resetPool. A group other than -1 copies that
	 * scene's visibility.
	 */
	public static final SpritePool allocate( final int type, final int x, final int y, final byte group, final byte paletteIndex ){
		SpritePool sprite;
		for ( int i = 0;i < poolSize;i++ )
			if ( ( sprite = pool[i] ).typeId == -1 ){ // found a free slot
				sprite.y = y;
				sprite.x = x;
				sprite.typeId = ( short )type;
				sprite.linkId = -1; //no link
				sprite.layer = -1;
				sprite.poolIndex = ( short )i;
				sprite.hidden = false;
				sprite.visible = true;
				sprite.reversed = false;
				sprite.group = group;
				sprite.paletteIndex = paletteIndex;
				if ( group != -1 )
					sprite.visible = Game.getScene(group).visible;
				if ( poolEnd <= i )
					poolEnd = i + 1; // enlarge the pool boundary
				return ( sprite );
			}
		System.out.println( "null; poolSize " + poolSize );
		return ( null );
	}

	/**
	 * Drops the base then the extended links, each reported with command 2; x, y and poolIndex are
	 * kept, and typeId -1 lets allocate reuse the slot.
	 */
	public static void release( final SpritePool sprite )
	{
		sprite.typeId = -1; // mark as free item
		sprite.linkId	= -1;
		sprite.layer	= -1;
		sprite.compactAttributes(false);
		sprite.compactAttributes(true);
		sprite.hidden		= false;
		sprite.visible		= false;
		sprite.locked		= false;
		sprite.done			= false;
		sprite.reversed		= false;
		sprite.group	= -1;
		sprite.shiftY			= 0;
		sprite.shiftX			= 0;
	}


	/**
	 * Records past 450 are dropped without notice; record n fills records[5n] to records[5n+4].
	 */
	public static void addRecord( final int type, final int value1, final int value2, final int value3, final int value4 )
	{
		if ( recordCount < 450 ){
			final int base = recordCount * 5;
			records[base + 0] = type;
			records[base + 1] = value1;
			records[base + 2] = value2;
			records[base + 3] = value3;
			records[base + 4] = value4;
            recordCount++;
		}
	}

	public SpritePool(  ){
		attributes	= new short[ 32 ];
		reset();
	}

	private final void reset(){
		linkId = -1;
		layer = -1;
		x = 0;
		y = 0;
		hidden = false;
		visible = false;
		locked = false;
		done = false;
		reversed = false;
		typeId = -1;
		startIndex = 0;
		endIndex = 0;
		poolIndex = -1;
		for ( int i = 0;i < 32;++i )
			attributes[i] = -1;
		group = -1;
		shiftY = 0;
		shiftX = 0;
		paletteIndex = 0;
	}

	public final int getTypeId(){
		return ( typeId );
	}

	public final int getPoolIndex(){
		return ( poolIndex );
	}

	public final int getX(){
		return ( x );
	}

	public final int getY(){
		return ( y );
	}

	/**
	 * Returns y + Game.reqSize only when attribute 27 is linked and its Game state is 0; unlinked,
	 * value stays -1 and y is returned.
	 */
	public final int getAdjustedY(){
		int value = -1;
		int valueIndex;
		if ( ( valueIndex = attributes[ 27 ] ) != -1 )
			value = Game.getState( valueIndex );
		if ( value == 0 )
			return ( y + Game.reqSize );
		return ( y );
	}

	public final byte getGroup(){
		return ( group );
	}

	public final boolean isHidden(){
		return ( hidden );
	}

	public final boolean isVisible(){
		return ( visible );
	}

	public final boolean isLocked(){
		return locked;
	}

	public final void setLocked( final boolean locked ){
		this.locked = locked;
	}

	public final boolean isDone(){
		return done;
	}

	public final void markDone(){
		done = true;
	}

	public final boolean isReversed(){
		return reversed;
	}

	public final void setReversed( final boolean reversed ){
		this.reversed = reversed;
	}

	public final void setX( final int value ){
		x = value;
	}

	public final void setY( final int value ){
		y = value;
	}

	public final void setHidden( final boolean hidden ){
		this.hidden = hidden;
	}

	public final void setVisible( final boolean visible ){
		this.visible = visible;
	}

	public final int getAttribute( final int index ){
		return ( attributes[index] );
	}

	public final int resolveAttribute( final int index ){
		return ( addAttribute( index ) );
	}

	public final void removeAttribute( final int index ){
		removeAttributeEntry( index );
	}

	public final void deactivateExtendedAttributes(){
		compactAttributes(true);
	}

	public final int getAttributeValue( final int index ){
		return ( attributes[index] );
	}

	/**
	 * Returns the variable slot linked to attribute id index, linking a new one if needed, and
	 * sets that slot's flag to 0 on every path.
	 */
	public final int addAttribute( final int index ){
		short entry;
		if ( ( entry = attributes[index] ) != -1 ){
			flags[entry] = 0;
			return entry;
		}
		int first = startIndex; // scan this sprite's range of the shared table
		final int end = endIndex;
		int insertAt = -1;
		byte id;
		while ( true )
		{
			id = attributeIds[first];
			// Matching ids at or past end belong to later sprites.
			if ( index == id && first < end )
			{
				entry = valueIndices[ first ];
				flags[entry] = 0;
				return entry;
			}
			if ( id == -1 )
			{
				insertAt = first;
				break;
			}
			if ( index < id || end == first ){
				insertAt = first;
				// Walks to the terminator, then moves every entry from insertAt up one slot. With
				// ids 3, 9 and a terminator, where this sprite holds 3 and the next holds 9,
				// adding 5 gives 3, 5, 9, and the next sprite's range starts one later.
				do
				{
					first++;
					id = attributeIds[ first ];
				}
				while ( id != -1 );
				for ( int j = first;j > insertAt;j-- ){ // shift the tail up by one slot
					attributeIds[j] = attributeIds[j - 1];
					valueIndices[j] = valueIndices[j - 1];
				}
				attributeIds[insertAt] = -1;
				break;
			} else
				first++;
		}
		attributeIds[insertAt] = ( byte )index;
		valueIndices[insertAt] = ( short )Game.allocateVariable( index );
		if ( valueIndices[insertAt] == -1 )
			System.out.println( "Error" );
		if ( first >= end ){ // the range grew
			int j = poolIndex + 1;
			endIndex++;
			// Later sprites follow in the table in pool order, so each range moves up with the
			// shifted tail.
			for ( ;j < poolSize;++j ){ // shift the ranges of all the following sprites
				final SpritePool other = pool[j];
				other.endIndex++;
				other.startIndex++;
			}
		}
		entry = valueIndices[ insertAt ];
		flags[entry] = 0;
		attributes[index] = entry;
		return entry;
	}

	/**
	 * Entries are sorted, so the search stops at the first larger id; the tail then moves down one
	 * slot, the ranges shrink or shift, and the freed variable is flagged -0x7fff and reported
	 * with command 2.
	 */
	public final void removeAttributeEntry( final int index ){
		final int end = endIndex;
		int pos = -1;
		int i;
		if ( attributes[index] == -1 )
			return; //not linked in the first place, no need to search for it
		attributes[index] = -1;
		for ( i = startIndex;i < end;++i )
		{
			final byte id = attributeIds[ i ];
			if ( id == index )
			{
				pos = i;
				break;
			} else if ( id > index )
				return;
		}
		if ( pos == -1 )
			return;
		short valueIndex;
		final byte id = attributeIds[ pos ];
		valueIndex = valueIndices[pos];
		for ( i = pos;i < 499;i++ )
		{
			final byte nextId = attributeIds[ i + 1 ];
			if ( attributeIds[ i ] == -1 )
				break;
			attributeIds[i] = nextId;
			valueIndices[i] = valueIndices[i + 1];
		}
		attributeIds[ 499 ] = -1;
		i = poolIndex + 1;
		endIndex--;
		for ( ;i < poolSize;++i )
		{ // shift the ranges of all the following sprites
			final SpritePool other = pool[i];
			other.endIndex--;
			other.startIndex--;
		}
		flags[valueIndex] = -0x7fff;
		Game.executeCommand( 2, this, id, valueIndex, 0, 0, null );
	}

	public final void activateAttribute( final int index ){
		int valueIndex;
		if ( ( valueIndex = attributes[index] ) != -1 )
			flags[valueIndex] = 1;
	}

	/**
	 * Unlinks a whole class of attributes: base ids 0 to 26, which sort to the front of the range,
	 * or with deactivate set ids 27 to 31 at its back. The entries are parked at the top of the
	 * table, the gap is closed, ranges are adjusted, then each parked entry is released with
	 * command 2 and its id cleared. A range holding 2, 5, 28 keeps only 28 after a base pass.
	 */
	private final void compactAttributes( final boolean deactivate ){
		int startIndex = this.startIndex, endIndex = this.endIndex;
		int index = startIndex;
		int counter;
		int start;
		int end;
		int i;
		for ( start = ( deactivate?27:0 ),end = ( deactivate?32:27 ); start < end; start++)
			attributes[ start ] = -1;
		for ( i = startIndex,counter = 0;i < endIndex;i++ )
		{
			final byte id = attributeIds[ i ];
			if ( ( deactivate && id >= 27 ) || ( !deactivate && id < 27 ) )
				counter++;
			else if ( id >= 27 )
				break;
		}
		if ( deactivate )
			index = endIndex - counter;
		if ( counter != 0 ){
			int valueIndex;
			// park the removed entries at the top of the table
			for ( i = 0;i < counter;i++ ){
				valueIndices[499 - i] = valueIndices[index + i];
				attributeIds[499 - i] = attributeIds[index + i];
			}
			// close the gap they left
			int parkedStart = 500 - counter, gapEnd = index + counter;
			for ( i = gapEnd;i < parkedStart;i++ ){
				final byte nextId = attributeIds[i];
				if ( attributeIds[index] == -1 )
					break;
				attributeIds[index] = nextId;
				valueIndices[index] = valueIndices[i];
				index++;
			}
			this.endIndex -= counter;
			i = poolIndex + 1;
			for ( ;i < poolSize;++i ){ // shift the ranges of all the following sprites
				final SpritePool other = pool[i];
				other.endIndex -= counter;
				other.startIndex -= counter;
			}
			for ( i = 0;i < counter;i++ )
			{
				valueIndex = valueIndices[parkedStart + i];
				flags[valueIndex] = -0x7fff;
				Game.executeCommand( 2, this, attributeIds[parkedStart + i], valueIndex, 0, 0, null );
				attributeIds[ parkedStart + i ] = -1;
			}
		}
	}

	public final void deactivateBaseAttributes(){
		compactAttributes(false);
	}

	public final void deactivateAttribute( final int index ){
		int valueIndex;
		if ( ( valueIndex = attributes[index] ) != -1 )
			flags[valueIndex] = 0;
	}

	public final void updateAttribute( final int index ){
		dispatchAttributeEvents( index, null, false );
	}

	public final void draw( final Graphics g ){
		dispatchAttributeEvents( 0, g, true );
	}

	/**
	 * Looks up a target slot through Game.lookupTarget and applies value only when one is found.
	 */
	public static final void dispatchAttribute( final int index, final int value ){
		final int valueIndex;
		if ( ( valueIndex = Game.lookupTarget( index ) ) != -1 )
			Game.applyValue( valueIndex, value );
	}

	/**
	 * Walks the range from its end, counting each visited entry whether or not its id fits the
	 * pass, and stops at a -1 id. Drawing runs only when visible and handles ids from 27; updating
	 * runs only while hidden is true and handles ids below 27.
	 */
	private void dispatchAttributeEvents( final int param, final Graphics g, final boolean drawing ){
		int valueIndex;
		int handled = 0;
		if ( drawing ? this.visible : hidden ){
			int start = startIndex;
			for ( int j = endIndex - 1;j >= start;j = ( endIndex - 1 ) - handled, start = startIndex ){ //had to re-get the boundaries since the address might have shifted
				final byte id = attributeIds[ j ];
				if ( id == -1 )
					return;
				if ( drawing ) {
					if ( id >= 27 ){
						valueIndex = valueIndices[ j ];
						Game.executeCommand( 3, this, id, valueIndex, 0, 0, g );
					}
				} else if ( id < 27 ){
					valueIndex = valueIndices[ j ];
					Game.executeCommand( 0, this, id, valueIndex, param, 0, null );
				}
				handled++;
			}
		}
	}
}
