/*
 * Plays a timed frame sequence taken from tables in Game, and draws, measures or hit-tests the
 * parts that make up the current frame. initSequence picks a duration array by animation set and
 * sequence index. advance moves a time cursor along it in the current direction, stepping frames,
 * then wrapping when looping or stopping at the end. paintParts turns the current frame into
 * groups of positioned parts, with per-variant replacements, and passes each to paintPart with a
 * mode bitmask: 1 draws, 4 grows bounds, 8 searches for a tagged box, 2 records overlap with
 * hitBuffer.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimationPlayer
{
	int animationSet;
	int variant;
	int frameIndex;
	private int flags;
	int offsetX;
	int offsetY;
	boolean hitTestOnly;

	int[] frameDurations;

	private boolean looping;
	private int direction;
	private int currentPos;
	/**
	 * previousPos and targetPos bracket the current frame on the timeline: moving forward they are
	 * its start and end, moving backward its end and start; advance steps a frame each time
	 * currentPos reaches targetPos.
	 */
	private int previousPos;
	private int targetPos;
	private int frameCount;
	private int currentFrame;
	private int totalDuration;

	public boolean finished = false;
	public int[] bounds, boundsRef;
	public boolean suspended = false, enabled = true;

	private static Graphics graphics;
	private static int [] hitBuffer = new int[5];

	public AnimationPlayer( )
	{
		this( 0, 0 );
	}

	private AnimationPlayer(int spriteSet, int animation)
	{
		bounds = new int[6];
		boundsRef = bounds;
		setVariant(0, 0);
	}

	public final void setVariant(int animationSet, int variant)
	{
		this.animationSet = animationSet;
		this.variant = variant;
	}

	public final void setOffset(int offsetX, int offsetY)
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final void setSequence(int frameIndex)
	{
		initSequence(frameIndex, looping, flags);
	}

	public final void restart()
	{
		initSequence(0, true, flags);
	}

	/**
	 * animationSet must already be chosen, since it selects the duration table, and at least one
	 * duration is needed because setDirection(1) reads frameDurations[0].
	 */
	public final void initSequence(int frameIndex, boolean looping, int flags)
	{
		this.frameIndex = frameIndex;
		frameDurations = Game.slotValues[animationSet][this.frameIndex];
		frameCount = frameDurations.length;
		totalDuration = 0;

		for (int i = 0; i < frameCount; i++) {
			totalDuration += frameDurations[i];
		}
		this.looping = looping;
		setDirection(1);
		this.flags = flags;
	}

	/**
	 * Returns true only when a non-looping sequence reaches its last frame during this call,
	 * clamping the time to totalDuration or 0. With durations {100, 50} from time 0, advance(120)
	 * passes 100, moves to frame 1 and stops under the new target 150; while looping, advance(170)
	 * also passes 150 on the last frame, so the time wraps to 20 and initPosition restarts at
	 * frame 0.
	 */
	public final boolean advance(int elapsed)
	{
		if ( !isAtEnd() && elapsed != 0 )
		{
			currentPos += direction * elapsed;

			while ((direction > 0 && (currentPos >= targetPos)) || (direction < 0 && (currentPos <= targetPos)))
			{
				if (currentFrame == (direction > 0 ? frameCount - 1 : 0))
				{
					if (looping)
					{
						currentPos -= direction * totalDuration;
						initPosition(direction);
					} else
					{
						currentPos = direction > 0 ? totalDuration : 0;
						return true;
					}
				} else
				{
					currentFrame += direction;
					previousPos = targetPos;
					targetPos += direction * frameDurations[currentFrame];
				}
			}
		}
		finished = true;
		return false;
	}

	/**
	 * Start time of that frame in forward play; an index above frameCount throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final int getElapsedTime(final int frameIndex)
	{
		int elapsed = 0;
		for (int i = 0; i < frameIndex; i++)
			elapsed += frameDurations[i];
		return elapsed;
	}

	public final void paint(Graphics graphics)
	{
		AnimationPlayer.graphics = graphics;
		paintParts(1);
		AnimationPlayer.graphics = null;
	}

	public final void paintWithBounds(Graphics graphics, boolean paint)
	{
		if (!paint)
		{
			AnimationPlayer.graphics = graphics;
			paintParts(1);
			AnimationPlayer.graphics = null;
			return;
		}
		bounds[0] = Integer.MAX_VALUE;
		bounds[1] = Integer.MAX_VALUE;
		bounds[2] = Integer.MIN_VALUE;
		bounds[3] = Integer.MIN_VALUE;

		AnimationPlayer.graphics = graphics;
		paintParts(4 + 1);
		AnimationPlayer.graphics = null;

		// paintPart added the offset to every position, so removing it leaves bounds relative to
		// the anchor: parts spanning x 110 to 140 under offsetX 100 give bounds[0] 10 and
		// bounds[4] 30.
		bounds[0] -= offsetX;
		bounds[1] -= offsetY;
		bounds[2] -= offsetX;
		bounds[3] -= offsetY;
		bounds[4] = bounds[2] - bounds[0];
		bounds[5] = bounds[3] - bounds[1];
	}

	public final void paintAt(Graphics graphics, int offsetX, int offsetY)
	{
		this.offsetX += offsetX;
		this.offsetY += offsetY;
		paint(graphics);
		this.offsetX -= offsetX;
		this.offsetY -= offsetY;
	}

	public final void computeBounds()
	{
		bounds[0] = Integer.MAX_VALUE;
		bounds[1] = Integer.MAX_VALUE;
		bounds[2] = Integer.MIN_VALUE;
		bounds[3] = Integer.MIN_VALUE;

		paintParts(4);

		bounds[0] -= offsetX;
		bounds[1] -= offsetY;
		bounds[2] -= offsetX;
		bounds[3] -= offsetY;
		bounds[4] = bounds[2] - bounds[0];
		bounds[5] = bounds[3] - bounds[1];
	}

	/**
	 * On a match paintPart stores the box in Game.boundX, boundY, boundWidth and boundHeight
	 * relative to the offset; paintParts keeps iterating, so with several matches the
	 * lowest-indexed part, visited last, wins.
	 */
	public final boolean hitTest( )
	{
		Game.hitFound = false;
		paintParts(8);
		return Game.hitFound;
	}

	public final void setLooping(boolean value)
	{
		looping = value;
	}

	public final void resetFrame( )
	{
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = 0;
		bounds[3] = 0;
		bounds[4] = 0;
		bounds[5] = 0;
		boundsRef = bounds;
		setDirection(direction);
	}

	/**
	 * Swapping the frame's edges keeps currentPos and currentFrame, so playback turns round
	 * mid-frame: at 120 in frame 1 of {100, 50} the target becomes 100, and advance(30) reaches
	 * 90, entering frame 0 with target 0.
	 */
	public final void reverse()
	{
		int tmp = previousPos;
		previousPos = targetPos;
		targetPos = tmp;

		direction = -direction;
	}

	/**
	 * count acts as an absolute frame index: after rewinding, forward play sums frames 0 to
	 * count-1 and backward play sums frames frameCount-1 down to count+1, so advance lands where
	 * frame count begins. With durations {100, 50, 80} forward and count 2, it advances 150 and
	 * stops on frame 2.
	 */
	public final void skipFrames(int count) {
		setDirection(direction);
		int durationToAdvance = 0;
		final int initialFrame = direction > 0 ? 0 : frameCount - 1;

		for(int i = 0; i < direction*(count - initialFrame); i++) {
			durationToAdvance += frameDurations[direction*(i - initialFrame)];
		}

		advance(durationToAdvance);
	}

	public final boolean isAtEnd( )
	{
		if ( !looping && (currentFrame == (direction > 0 ? frameCount - 1 : 0) ) && currentPos == targetPos )
			return true;
		return false;
	}

	public final int getFrameCount() {
		return frameCount;
	}

	public final int getTotalDuration( ) {
		return totalDuration;
	}

	public final void setTotalDuration(int aTotalDuration)
	{
		totalDuration = aTotalDuration;
	}

	/**
	 * Positions pack signed x in the high 16 bits and signed y in the low 16, so 0x0003FFFE gives
	 * x 3 and y -2; the group position is added to each part offset, and groups and parts are
	 * visited from last to first.
	 */
	private void paintParts( int mode )
	{
		final short slot 				= Game.slotIndices[animationSet][frameIndex][currentFrame];
		final short[] groupIds			= Game.layerIndices[animationSet][slot];
		final int[] groupPositions	= Game.layerValues[animationSet][slot];
		short[] replacements	= null;
		final int count				= Game.layerSizes[animationSet][slot];
		int maskId = 0;
		if ( ( maskId = Game.maskIds[animationSet][variant] ) != -1 )
			replacements	= Game.replacementParts[maskId];

		for (int i = count - 1; i >= 0; --i)
		{
			final short groupId					= groupIds[i];
			final int groupPosition=groupPositions[i];
			final int x=groupPosition>>16;
			final short y=(short)groupPosition;
			final short[] parts = Game.groupIndices[animationSet][groupId];
			final int[] positions = Game.groupValues[animationSet][groupId];
			if ( maskId == -1 ){
				int k;
				for ( k = Game.groupSizes[animationSet][groupId] - 1; k >= 0; --k ){
					final short partId				= parts[k];
					final int partPosition	= positions[k];
					final int partX			= x+(partPosition>>16);
					final int partY			= y+(short)partPosition;
					if ( Game.drawingSelected ) Game.lastPartX=partX;
					this.paintPart( mode, partId, partX, partY );
				}
			}
			else{
				// the part list continues with the per-variant replacements
				final int size = Game.groupSizes[animationSet][groupId] * variant;
				int k;
				for ( k = Game.groupSizes[animationSet][groupId] - 1; k >= 0; --k ){
					final short partId				= parts[k];
					final int partPosition	= positions[k];
					final int partX = x + (partPosition >> 16);
					final int partY = y + ( ( short )partPosition );
					final short forced = parts[size + k];
					if ( forced == -1 )
						this.paintPart( mode, partId, partX, partY );
					else
						this.paintPart( mode, replacements[forced], partX, partY );

				}
			}
		}
	}

	/**
	 * Ids passing Game.isImageId are images; all others index the box tables from 1315. An image
	 * whose rule has bit 4 set has its width and height taken swapped.
	 */
	private void paintPart( int mode, int id, final int x, final int y )
	{
		int width, height;
		final boolean imagePart = Game.isImageId(id);

		if (imagePart)
		{
			final Game image = Game.getImage(id, false);
			if ((Game.getRule(id) & 4) == 0 )
			{
				height = image.getHeight();
				width = image.getWidth();
			}
			else
			{
				height = image.getWidth();
				width = image.getHeight();
			}
		}
		else
		{
			width	= Game.boxWidths[id - 1315];
			height	= Game.boxHeights[id - 1315];
		}
		if ( Game.drawingSelected ) Game.lastPartWidth = width;

		int drawX;
		int drawY;
		// Bit 2 mirrors across x = 0 and bit 1 across y = 0, moving the far edge to the near side:
		// a part at x 10 of width 5 is drawn from x -15.
		if ( ( flags & 2 ) != 0 )
			drawX = -( x + width );
		else
			drawX = x;
		if ( ( flags & 1 ) != 0 )
			drawY = -( y + height );
		else
			drawY = y;
		if ( ( flags & 4 ) != 0 ){
			drawX ^= drawY;
			drawY ^= drawX;
			drawX ^= drawY;
			final int tmp = height;
			height = width;
			width = tmp;
		}

		drawX += this.offsetX;
		drawY += this.offsetY;

		// Drawing, recording and searching are exclusive branches, drawing first; measuring with
		// bit 4 combines with any of them.
		if ( (mode & 1) > 0 )    // draw the part
		{
			if ( imagePart ){ // the image
				Game.getImage(id, false).drawTransformed(graphics, drawX, drawY, Game.mixBits(flags, Game.getRule(id)));
			} else{ // paint a filler color
				int color;
				if ( ( color = Game.boxColors[id - 1315] ) != -1){
					graphics.setColor( color );
					graphics.fillRect( drawX, drawY, width, height );
				}
			}
		} else
		if ( ( mode & 2 ) > 0 )
		{ // record the part under the hit area
			if ( !hitTestOnly || Game.isBoxId(id) )
			{
				final int hitX		= hitBuffer[0];
				final int hitY		= hitBuffer[1];
				final int hitWidth	= hitBuffer[2];
				final int hitHeight = hitBuffer[3];
				if ( ( hitX + hitWidth ) > drawX && hitX < ( drawX + width ) && ( hitY + hitHeight ) > drawY && hitY < ( drawY + height ) )
				{
					hitBuffer[4] = id;
				}
			}
		}
		else if ((mode & 8) > 0)
		{
			// value is the box color, or 0 below 1315; with hitTestOnly set only boxes with color
			// -1 qualify.
			final int value = id >= 1315 ? Game.boxColors[id - 1315] : 0;
			if ( !hitTestOnly || value == -1 )
			{
				if ( Game.isBoxId(id) && Game.hitTag == Game.boxTags[id - 1315] )
				{
					Game.boundX 		= drawX - offsetX;
					Game.boundY 		= drawY - offsetY;
					Game.boundWidth 	= width;
					Game.boundHeight 	= height;
					Game.hitFound 		= true;
					return;
				}
			}
		}
		if ((mode & 4) > 0)
		{
			bounds[0] = drawX < bounds[0] ? drawX : bounds[0];
			bounds[2] = drawX + width < bounds[2] ? bounds[2] : drawX + width;
			bounds[1] = drawY < bounds[1] ? drawY : bounds[1];
			bounds[3] = drawY + height < bounds[3] ? bounds[3] : drawY + height;
		}
		if ( mode != 4 ) finished = false;
	}


	private void setDirection(int direction)
	{
		initPosition(direction);
		currentPos = previousPos;
		this.direction = direction;
	}

	/**
	 * For backward play with durations {100, 50} this gives frame 1, previousPos 150 and targetPos
	 * 100.
	 */
	private void initPosition(int direction)
	{
		if (direction == 1)
		{
			currentFrame = 0;
			previousPos = 0;
			targetPos = frameDurations[0];
		} else
		{
			currentFrame = frameCount - 1;
			previousPos = totalDuration;
			targetPos = totalDuration - frameDurations[frameCount - 1];
		}
	}
}
