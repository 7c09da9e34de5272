import javax.microedition.lcdui.Graphics;

public final class SpritePool
{
	public static int pageIndex = 64, jumpPercent = 256, pageIndex1 = pageIndex << 3;
	public static int poolSize;
	private static int recordCapacity;
	private static byte hashKeys[];
	private static short hashValues[];
	public static int flags[];
	public static int state, recordCount; // one past the highest used pool slot, number of stored records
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

	public static void initPool(){
		poolSize = 200;
		recordCapacity = 2250;
		pool = new SpritePool[200];
		records = new int[recordCapacity];
		hashKeys = new byte [500];
		hashValues = new short[500];
		flags = new int[Game.variableCount];
		resetPool();
	}

	public static void resetPool(){
		int i;
		for ( i = 0;i < Game.variableCount;i++ )
			flags[i] = 0xffff8001;
		for ( i = 0;i < 500;i++ ){
			hashKeys[i] = -1;
			hashValues[i] = -1;
		}
		for ( i = 0;i < poolSize;i++ ){
			if ( pool[i] == null )
				pool[i] = new SpritePool();
			pool[i].reset();
		} // keep allocated ones
		state = 0;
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

	public static final SpritePool allocate( final int type, final int x, final int y, final byte pageIndex, final byte paletteIndex ){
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
				sprite.group = pageIndex;
				sprite.paletteIndex = paletteIndex;
				if ( pageIndex != -1 )
					sprite.visible = Game.getScene(pageIndex).visible;
				if ( state <= i )
					state = i + 1; // enlarge the pool boundary
				return ( sprite );
			}
		System.out.println( "null; poolSize " + poolSize );
		return ( null );
	}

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

	public final int getAdjustedY(){
		int i = -1;
		int j;
		if ( ( j = attributes[ 27 ] ) != -1 )
			i = Game.getState( j );
		if ( i == 0 )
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

	public final int addAttribute( final int index ){
		short entry;
		if ( ( entry = attributes[index] ) != -1 ){
			flags[entry] = 0;
			return entry;
		}
		int first = startIndex; // scan this sprite's range of the shared table
		final int end = endIndex;
		int insertAt = -1;
		byte hashKey;
		while ( true )
		{
			hashKey = hashKeys[first];
			if ( index == hashKey && first < end )
			{
				entry = hashValues[ first ];
				flags[entry] = 0;
				return entry;
			}
			if ( hashKey == -1 )
			{
				insertAt = first;
				break;
			}
			if ( index < hashKey || end == first ){
				insertAt = first;
				do
				{
					first++;
					hashKey = hashKeys[ first ];
				}
				while ( hashKey != -1 );
				for ( int j = first;j > insertAt;j-- ){ // shift the tail up by one slot
					hashKeys[j] = hashKeys[j - 1];
					hashValues[j] = hashValues[j - 1];
				}
				hashKeys[insertAt] = -1;
				break;
			} else
				first++;
		}
		hashKeys[insertAt] = ( byte )index;
		hashValues[insertAt] = ( short )Game.allocateVariable( index );
		if ( hashValues[insertAt] == -1 )
			System.out.println( "Error" );
		if ( first >= end ){ // the range grew
			int j = poolIndex + 1;
			endIndex++;
			for ( ;j < poolSize;++j ){ // shift the ranges of all the following sprites
				final SpritePool other = pool[j];
				other.endIndex++;
				other.startIndex++;
			}
		}
		entry = hashValues[ insertAt ];
		flags[entry] = 0;
		attributes[index] = entry;
		return entry;
	}

	public final void removeAttributeEntry( final int index ){
		final int end = endIndex;
		int pos = -1;
		int i;
		if ( attributes[index] == -1 )
			return; //not linked in the first place, no need to search for it
		attributes[index] = -1;
		for ( i = startIndex;i < end;++i )
		{
			final byte id = hashKeys[ i ];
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
		final byte hashKey = hashKeys[ pos ];
		valueIndex = hashValues[pos];
		for ( i = pos;i < 499;i++ )
		{
			final byte nextKey = hashKeys[ i + 1 ];
			if ( hashKeys[ i ] == -1 )
				break;
			hashKeys[i] = nextKey;
			hashValues[i] = hashValues[i + 1];
		}
		hashKeys[ 499 ] = -1;
		i = poolIndex + 1;
		endIndex--;
		for ( ;i < poolSize;++i )
		{ // shift the ranges of all the following sprites
			final SpritePool other = pool[i];
			other.endIndex--;
			other.startIndex--;
		}
		flags[valueIndex] = -0x7fff;
		Game.executeCommand( 2, this, hashKey, valueIndex, 0, 0, null );
	}

	public final void activateAttribute( final int index ){
		int valueIndex;
		if ( ( valueIndex = attributes[index] ) != -1 )
			flags[valueIndex] = 1;
	}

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
			final byte id = hashKeys[ i ];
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
				hashValues[499 - i] = hashValues[index + i];
				hashKeys[499 - i] = hashKeys[index + i];
			}
			// close the gap they left
			int parkedStart = 500 - counter, gapEnd = index + counter;
			for ( i = gapEnd;i < parkedStart;i++ ){
				final byte nextId = hashKeys[i];
				if ( hashKeys[index] == -1 )
					break;
				hashKeys[index] = nextId;
				hashValues[index] = hashValues[i];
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
				valueIndex = hashValues[parkedStart + i];
				flags[valueIndex] = -0x7fff;
				Game.executeCommand( 2, this, hashKeys[parkedStart + i], valueIndex, 0, 0, null );
				hashKeys[ parkedStart + i ] = -1;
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

	public static final void dispatchAttribute( final int index, final int value ){
		final int indexTemp2;
		if ( ( indexTemp2 = Game.lookupTarget( index ) ) != -1 )
			Game.applyValue( indexTemp2, value );
	}

	private void dispatchAttributeEvents( final int lParamIn, final Graphics g2, final boolean drawing ){
		int tempHandle;
		int lostCount = 0;
		if ( drawing ? this.visible : hidden ){
			int start = startIndex;
			for ( int j = endIndex - 1;j >= start;j = ( endIndex - 1 ) - lostCount, start = startIndex ){ //had to re-get the boundaries since the address might have shifted
				final byte hashKey = hashKeys[ j ];
				if ( hashKey == -1 )
					return;
				if ( drawing ) {
					if ( hashKey >= 27 ){
						tempHandle = hashValues[ j ];
						Game.executeCommand( 3, this, hashKey, tempHandle, 0, 0, g2 );
					}
				} else if ( hashKey < 27 ){
					tempHandle = hashValues[ j ];
					Game.executeCommand( 0, this, hashKey, tempHandle, lParamIn, 0, null );
				}
				lostCount++;
			}
		}
	}
}
