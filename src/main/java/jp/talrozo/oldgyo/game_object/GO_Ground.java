/*
 * Scrolling tile-map ground that drives a stage, plus editing helpers for chips and arrangements.
 * step() walks eventBox from routeIndex. Music events are handled on the way, and each Route point
 * pulls the scroll (sx, sy) toward it at a clamped speed. Every object group is then shifted
 * against that scroll, and arranged objects that enter the view rectangle are spawned. Scroll,
 * view and chip sizes are fixed-point values, while arrangement positions are plain ints converted
 * with FP.intToFPInt. The setChip/deleteChip/roll* methods edit map in place, storing an
 * orientation variant inside each chip value.
 */
package jp.talrozo.oldgyo.game_object;

import java.awt.Color;
import java.awt.Image;

import jp.talrozo.oldgyo.Arrange;
import jp.talrozo.oldgyo.ArrangeBox;
import jp.talrozo.oldgyo.ArrangedExistence;
import jp.talrozo.oldgyo.ArrangedHitArea;
import jp.talrozo.oldgyo.EEvent;
import jp.talrozo.oldgyo.MusicEvent;
import jp.talrozo.oldgyo.Route;
import jp.talrozo.oldgyo.application.Application;
import jp.talrozo.oldgyo.base.FP;
import jp.talrozo.oldgyo.base.MathInt;
import jp.talrozo.oldgyo.image.ImageBox;

public class GO_Ground extends GameObject {


	// chip indices, row by row; -1 means no chip
	public short[] map;
	// number of chips per row
	public int mapScansize;

	// scroll position
	public int sx = 0;
	/**
	 * Fixed-point top-left of the view in map space. A chip at column cx is drawn at cx*cw - sx.
	 */
	public int sy = 0;

	// view size
	public int sw = FP.intToFPInt(256);
	/**
	 * The view rectangle is also the spawn window in step_grow(), and its halves decide route
	 * mirroring in grow().
	 */
	public int sh = FP.intToFPInt(224);

	// chip size
	public int cw = FP.intToFPInt(16);
	/**
	 * The index helpers divide fixed-point scroll values by these sizes, so the fixed-point scale
	 * cancels out.
	 */
	public int ch = FP.intToFPInt(16);

	// scroll speed
	public int svx;
	/**
	 * Recomputed on each route step and read by step_earth() to push objects the opposite way.
	 */
	public int svy;

	/**
	 * When set, draw() also overlays the grid, the arrangements and the route.
	 */
	public boolean editMode = false;

	/**
	 * With looping on, the visible index range wraps modulo the map's width (or its row count).
	 */
	public boolean	loop_x	= false;
	public boolean	loop_y	= false;


	/**
	 * Pending spawns. Each spawned entry is replaced by Arrange.NULL, so it spawns once.
	 */
	public ArrangeBox arrangeBox;


	/**
	 * Counts arrangements spawned so far. It is only ever incremented.
	 */
	public int startIndex	= 0;


	public GO_Ground()
	{
		super();

		setTransparent(true);

		// Default map is 256 columns by 28 rows, with every cell empty.
		mapScansize = 256;
		map = new short[mapScansize * 28];

		for (int i = 0; i < map.length; i++) map[i] = -1;

		arrangeBox = new ArrangeBox(2048/4);
	}


	public void setMap(short[] map, int mapScansize)
	{
		// Keeps the caller's array itself, so later setChip calls write into it. The row count is
		// always derived as map.length / mapScansize.
		this.map			= map;
		this.mapScansize	= mapScansize;
	}


	@Override
	public Object clone() {
		GO_Ground go = new GO_Ground();
		go.copyFrom(this);
		return go;
	}


	@Override
	public void copyFrom(GameObject go) {
		// The map array is copied element by element and the arrangement box is cloned, so edits
		// to the copy leave the source alone. A non-ground source gets only the base-class copy.
		super.copyFrom(go);

		if (!(go instanceof GO_Ground)) return;
		GO_Ground ground = (GO_Ground) go;

		map			= new short[ground.map.length];
		mapScansize	= ground.mapScansize;

		System.arraycopy(
				ground.map,	0,
				map,			0,
				map.length
		);

		arrangeBox = (ArrangeBox) ground.arrangeBox.clone();
	}



	// visible chip range

	public int getLeftIndex()
	{
		// Example: sx = 40 px and cw = 16 px give column 2.
		return (loop_x) ?
				(sx / cw) % mapScansize	: (sx / cw);
	}


	public int getRightIndex()
	{
		// One extra chip (cw) is added to cover a partly visible column. Example: (40 + 256 + 16)
		// / 16 = 19.
		return (loop_x) ?
				((sx + sw + cw) / cw) % mapScansize	: ((sx + sw + cw) / cw);
	}


	public int getTopIndex()
	{
		return (loop_y) ?
				(sy / ch) % (map.length / mapScansize)	: (sy / ch);
	}


	public int getBottomIndex()
	{
		return (loop_y) ?
				((sy + sh + ch) / ch) % (map.length / mapScansize)	: ((sy + sh + ch) / ch);
	}


	public int getMaxSX() {
		// The largest sx that keeps the view inside the map. With the defaults that is 256*16 -
		// 256 = 3840 px.
		return mapScansize * cw - sw;
	}


	public int getMaxSY() {
		return map.length / mapScansize * ch - sh;
	}




	@Override
	public void step() {

		// Once the event list is used up, the ground stops scrolling and spawning.
		if (routeIndex >= eventBox.size()) return;

		EEvent ev = eventBox.get(routeIndex);

		// handle events up to the next route point
		while (!(ev instanceof Route))
		{
			// Every non-route event up to the next Route is consumed in this same frame.
			if (ev == null) return;

			if (ev instanceof MusicEvent)
			{
				step_music((MusicEvent) ev);
			}

			routeIndex++;

			if (routeIndex < eventBox.size()) ev = eventBox.get(routeIndex);
			else return;
		}

		Route route = (Route) ev;

		_deg_direction = MathInt.direction(sx, sy, route.x, route.y);

		// -1 keeps the current speed
		_fp_speed = (route.speed == Route.SPEED_UNCHANGE) ?
				_fp_speed : route.speed;

		// Splits the speed into x and y parts along the direction toward the route point,
		// converting the product back with fpIntToInt.
		svx = FP.fpIntToInt(MathInt.cosFPL(_deg_direction) * _fp_speed);
		svy = FP.fpIntToInt(MathInt.sinFPL(_deg_direction) * _fp_speed);

		// do not overshoot the route point
		int dx = MathInt.distance(sx, route.x);
		int dy = MathInt.distance(sy, route.y);

		// If a step would reach or pass the remaining distance, it is cut to that distance with
		// the same sign. The scroll then lands exactly on the point. Example: svx 5 with 3 left
		// becomes 3.
		if (MathInt.abs(svx) >= dx)
		{
			svx = dx * MathInt.sign(svx);
		}

		if (MathInt.abs(svy) >= dy)
		{
			svy = dy * MathInt.sign(svy);
		}

		scroll(svx, svy);

		// The next route point is taken only on an exact match on both axes, which the clamp above
		// makes reachable.
		if ((sx == route.x) && (sy == route.y))
		{
			routeIndex++;
		}


		// Every group is shifted after scrolling, including the hit areas that grow() adds to
		// GROUP_GROUND.
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_PL));
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_PL_WP));
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_SUP));
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_ENE));
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_ENE_WP));
		step_earth(_mgr.getExistenceGroup(GameObjectManager.GROUP_GROUND));


		step_grow();

	}


	// move the objects along with the scroll
	protected void step_earth(GameObjectManager.ExistenceGroup group)
	{
		GameObject gameObject;

		for (int i = 0; i < group.size(); i++)
		{
			gameObject = group.get(i);

			// Earth-bound objects follow the map on both axes. Others only share the vertical
			// scroll. rx/ry are shifted alongside the position.
			if (gameObject.attribute.earth)
			{
				gameObject.move(-svx, -svy);
				gameObject.rx -= svx;
				gameObject.ry -= svy;
			}
			else	// only the vertical scroll applies
			{
				gameObject.move(0, -svy);
				gameObject.ry -= svy;
			}
		}
	}


	// spawn arranged objects that came into view
	public void step_grow()
	{
		int ax, ay, aw, ah;
		GameObject existence;

		for (int i = 0; i < arrangeBox.size(); i++)
		{
			Arrange arrange = arrangeBox.get(i);

			// Skips entries that have already spawned.
			if (arrange.equals(Arrange.NULL)) continue;

			ax = FP.intToFPInt(arrange.x);
			ay = FP.intToFPInt(arrange.y);

			// A plain Arrange is tested as a 1x1 pixel area.
			aw = FP.intToFPInt(1);
			ah = FP.intToFPInt(1);

			if (arrange instanceof ArrangedExistence)
			{
				ArrangedExistence arrangedExistence = (ArrangedExistence) arrange;
				// The size comes from the template in the existence box. grow() creates the real
				// instance.
				existence = _gs.getExistenceBox().get(arrangedExistence.nameID);
				aw = existence._fp_w;
				ah = existence._fp_h;
			}
			else if (arrange instanceof ArrangedHitArea)
			{
				ArrangedHitArea arrangedHitArea= (ArrangedHitArea) arrange;
				aw = FP.intToFPInt(arrangedHitArea.w);
				ah = FP.intToFPInt(arrangedHitArea.h);
			}

			if (	MathInt.isHit(
							sx, sy,
							sw, sh,
							ax, ay,
							aw, ah))
			{
				// Spawning must happen before the slot is cleared to Arrange.NULL, since grow()
				// reads the entry.
				grow(arrange);
				arrangeBox.set(Arrange.NULL, i);
				startIndex++;

			} else if (sx > arrange.x)
			{
			}

		}

	}


	public void grow(Arrange arrange)
	{
		if (arrange instanceof ArrangedExistence)
		{
			ArrangedExistence arrangedExistence = (ArrangedExistence) arrange;

			GameObject existence = _gs.getExistenceBox().create(arrangedExistence.nameID);

			// arranged position relative to the scroll, plus the initial offset
			existence.setLocation(
					FP.intToFPInt(arrangedExistence.x) - sx + FP.intToFPInt(arrangedExistence.initX),
					FP.intToFPInt(arrangedExistence.y) - sy + FP.intToFPInt(arrangedExistence.initY)
			);

			// rx/ry start equal to the spawn position, and step_earth() keeps shifting them.
			existence.rx = existence._fp_x;
			existence.ry = existence._fp_y;

			// mirror the route when spawned in the right or bottom half
			int dx = (existence._fp_x > sw/2) ? 1 : 0;
			int dy = (existence._fp_y > sh/2) ? 1 : 0;

			for (int i = 0; i < existence.eventBox.size(); i++)
			{
				EEvent ev = existence.eventBox.get(i);

				if (ev instanceof Route)
				{
					Route route = (Route) ev;

					if (dx == 1) route.x = -route.x;
					if (dy == 1) route.y = -route.y;
				}
			}


			_mgr.addExistence(
					arrangedExistence.groupID,
					existence
			);


		} else
		if (arrange instanceof ArrangedHitArea)
		{
			ArrangedHitArea arrangedHitArea = (ArrangedHitArea) arrange;


			// A hit area is a bare object sized from the arrangement, with attack point 10,
			// unbreakable, and marked earth so it scrolls with the map.
			GameObject hitArea = new GameObject();

			int x, y, w, h;


			x = FP.intToFPInt(arrangedHitArea.x)
					- sx
					+ FP.intToFPInt(arrangedHitArea.initX);


			y = FP.intToFPInt(arrangedHitArea.y)
					- sy
					+ FP.intToFPInt(arrangedHitArea.initY);


			w = FP.intToFPInt(arrangedHitArea.w);

			h = FP.intToFPInt(arrangedHitArea.h);


			hitArea.setLocation(x, y).setSize(w, h).setAttackPoint(10).setUnbreakable(true);

			hitArea.attribute.earth = true;

			hitArea.setRelativeRect(
					0, 0,
					hitArea._fp_w, hitArea._fp_h
			);

			_mgr.addExistence(
					GameObjectManager.GROUP_GROUND,
					hitArea
			);

		}

	}


	@Override
	public void draw() {


		// The ranges are inclusive. drawChip() discards cells outside the map.
		int sx1 = getLeftIndex();
		int sx2 = getRightIndex();

		int sy1 = getTopIndex();
		int sy2 = getBottomIndex();

		if (!loop_x || !loop_y)
		{
			for (int x = sx1; x <= sx2; x++) {
				for (int y = sy1; y <= sy2; y++) {
					drawChip(x, y);
				}
			}

		}


		if (editMode)
		{
			drawGrid();

			drawArrangeBox();

			drawRoute();
		}

	}


	public void drawChip(int cx, int cy) {

		// Cells outside the map are silently skipped, which allows the range to overrun the edges.
		if (cx < 0) return;
		if (mapScansize <= cx) return;
		if (cy < 0) return;
		if (map.length / mapScansize <= cy) return;

		short i = map[cx + cy * mapScansize];
		if (i == -1) return;

		Image image = getGameSystem().getImage(i);

		// Chip position relative to the scroll.
		int px = cx * cw - sx;
		int py = cy * ch - sy;


		_painter.setShiftable(true);


		if ((image.getWidth(null) & image.getHeight(null)) != 1) {
			_painter.drawImage(image, px, py, null);
		}
		else
		{
			_painter.setColor(Color.green);
			_painter.fillRect(
					px, py, cw, ch
			);
		}

		if (editMode)
		{
		}

	}


	void drawGrid() {

		_painter.setShiftable(true).setColor(Color.black);

		// Lines are drawn every 256 px across and 224 px down, one view size apart, within the
		// view only.
		for (int x = 0; x < sw; x += FP.intToFPInt(256)) {
			_painter.drawLine(
					x, 0,
					x, sh
			);
		}

		for (int y = 0; y < sh; y += FP.intToFPInt(224))
		{
			_painter.drawLine(
					0, y,
					sw, y
			);
		}

		// map bounds

		_painter.setColor(Color.red);


		// Red outline of the whole map size.
		_painter.drawRect(
				0,
				0,
				mapScansize * cw,
				map.length / mapScansize * ch
		);

	}


	void drawArrangeBox() {

		for (int i = 0; i < arrangeBox.size(); i++)
		{
			Arrange arrange = arrangeBox.get(i);

			if (arrange instanceof ArrangedExistence)
			{
				ArrangedExistence arrangedExistence = (ArrangedExistence) arrangeBox.get(i);

				if (arrangedExistence == null) continue;

				GameObject existence = _gs.getExistence(arrangedExistence.nameID);

				if (existence == null) continue;

				Image image = existence.getImage();

				// Arrangement coordinates are plain ints and are drawn unshifted.
				_painter.setShiftable(false);

				_painter.drawImage(
						image,
						arrangedExistence.x,
						arrangedExistence.y,
						null
				);


				_painter.setFont(Application.FONT_TINY.getFont())
					.setColor(Color.black);

				// Each existence is labelled with its nameID.
				_painter.drawString(
						"" + arrangedExistence.nameID,
						arrangedExistence.x,
						arrangedExistence.y
				);

			}
			else if (arrange instanceof ArrangedHitArea)
			{
				ArrangedHitArea arrangedHitArea =
						(ArrangedHitArea) arrange;

				_painter.setShiftable(false)
					.setColor(new Color(0xFF, 0x00, 0x00));

				_painter.fillRect(
						arrangedHitArea.x,
						arrangedHitArea.y,
						arrangedHitArea.w,
						arrangedHitArea.h
				);

				_painter.setColor(Color.black);

				_painter.drawRect(
						arrangedHitArea.x,
						arrangedHitArea.y,
						arrangedHitArea.w,
						arrangedHitArea.h
				);

			}

		}
	}


	void drawRoute() {


		Route route;

		_painter.setShiftable(true);

		for (int i = 0; i < eventBox.size(); i++)
		{
			if (!(eventBox.get(i) instanceof Route)) continue;

			route = (Route) eventBox.get(i);
			if (route == null) continue;


			// Each route point gets an 8 px circle centred on it, relative to the scroll.
			int r = FP.intToFPInt(8);

			int dx = route.x - sx;
			int dy = route.y - sy;

			int lx = dx - r/2;
			int ly = dy - r/2;

			_painter.setColor(Color.green);
			_painter.drawOval(
					lx, ly,
					r, r
			);


			int dx2;
			int dy2;

			// line to the next route point
			for (int index = i + 1; index < eventBox.size(); index++)
			{
				if (!(eventBox.get(index) instanceof Route)) continue;

				route = (Route) eventBox.get(index);
				if (route == null) continue;

				dx2 = route.x - sx;
				dy2 = route.y - sy;

				_painter.drawLine(
						dx,
						dy,
						dx2,
						dy2
				);

				// The same segment is drawn again one view height lower, and a red copy is offset
				// by half the view.
				_painter.drawLine(
						dx,
						dy + sh,
						dx2,
						dy2 + sh
				);

				_painter.setColor(Color.red);

				_painter.drawLine(
						dx + sw/2,
						dy + sh/2,
						dx2 + sw/2,
						dy2 + sh/2
				);

				// continue the outer loop from the next route point

				i = index-1;

				break;
			}

		}

	}


	public GO_Ground setScrollSpeed(int vx, int vy) {

		// step() overwrites these on its next route step.
		svx = vx;
		svy = vy;

		return this;
	}


	public int getScrollX()	{
		return sx;
	}


	public int getScrollY() {
		return sy;
	}


	public GO_Ground setScrollLocation(int x, int y) {

		// The scroll position is not clamped to getMaxSX()/getMaxSY().
		sx = x;
		sy = y;

		return this;
	}


	public void scroll(int dx, int dy) {

		setScrollLocation(sx + dx, sy + dy);
	}


	public short	getChip(int x, int y)	{

		// Columns or rows at or past the map edge read as -1, the same as empty.
		if (x >= mapScansize) return -1;
		if (y >= map.length / mapScansize) return -1;

		return map[
				x + y * mapScansize
		];

	}


	public void setChip(int x, int y, int i) {

		if (x >= mapScansize) return;
		if (y >= map.length / mapScansize) return;

		// The value is cast to short, so only its low 16 bits are stored.
		map[
				x + y * mapScansize
		] = (short) i;

	}


	public void setChip(int x, int y, int w, int h, int i) {

		// Fills a w x h rectangle of cells with one chip value.
		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {
				setChip(x + cx, y + cy, i);
			}
		}

	}


	public void setChip(int x, int y, int[][] i) {

		// i is indexed [column][row], so its first dimension runs along x.
		for (int cx = 0; cx < i.length; cx++) {
			for (int cy = 0; cy < i[cx].length; cy++) {
				setChip(x + cx, y + cy, i[cx][cy]);
			}
		}

	}


	public void setChip(int x, int y, int w, int h, int[][] i) {

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {
				setChip(x + cx, y + cy, i[cx][cy]);
			}
		}

	}


	public void setChip(int x, int y, int w, int h, short[] i) {

		// i holds w chips per row

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {
				setChip(x + cx, y + cy, i[cx + cy * w]);
			}
		}

	}


	public void deleteChip(int x, int y) {

		// -1 marks a cell as empty.
		setChip(x, y, -1);

	}


	public void deleteChip(int x, int y, int w, int h) {

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {
				deleteChip(x + cx, y + cy);
			}
		}

	}


	// the chip value is image index + image count * orientation variant

	public void rollXChip(int x, int y) {

		ImageBox imageBox = getGameSystem().getImageBox();


		// Example: with 100 images, the value 203 is chip 3 with variant 2.
		int chip			= map[x + y * mapScansize] % imageBox.size();
		int variety			= map[x + y * mapScansize] / imageBox.size();

		// Swaps the variant pairs 0↔1, 2↔3, 4↔5 and 6↔7. Example: 203 becomes variant 3, giving
		// 303. Variants above 7 are left unchanged.
		switch (variety) {

		case 0:

			variety = 1;
			break;

		case 1:

			variety = 0;
			break;

		case 2:

			variety = 3;
			break;

		case 3:

			variety = 2;
			break;

		case 4:

			variety = 5;
			break;

		case 5:

			variety = 4;
			break;

		case 6:

			variety = 7;
			break;

		case 7:

			variety = 6;
			break;

		}

		map[x + y * mapScansize] = (short) (chip + imageBox.size() * variety);

	}


	public void rollXChip(int x, int y, int w, int h) {

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {

				rollXChip(x + cx, y + cy);

			}
		}

		// mirror the chip order of each row

		for (int cx = 0; cx < w/2; cx++) {
			for (int cy = 0; cy < h; cy++) {

				MathInt.exchange(
						map, x + cx + (y + cy) * mapScansize,
						x + w - cx - 1 + (y + cy) * mapScansize
				);

			}
		}
	}



	public void rollYChip(int x, int y)	{

		ImageBox imageBox = getGameSystem().getImageBox();

		int chip			= map[x + y * mapScansize] % imageBox.size();
		int variety			= map[x + y * mapScansize] / imageBox.size();

		// Swaps the variant pairs 0↔2, 1↔3, 4↔6 and 5↔7.
		switch (variety) {

		case 0:

			variety = 2;
			break;

		case 1:

			variety = 3;
			break;

		case 2:

			variety = 0;
			break;

		case 3:

			variety = 1;
			break;

		case 4:

			variety = 6;
			break;

		case 5:

			variety = 7;
			break;

		case 6:

			variety = 4;
			break;

		case 7:

			variety = 5;
			break;

		}

		map[x + y * mapScansize] = (short) (chip + imageBox.size() * variety);

	}


	public void rollYChip(int x, int y, int w, int h) {

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {

				rollYChip(x + cx, y + cy);

			}
		}

		// mirror the chip order of each column

		for (int cx = 0; cx < w; cx++) {
			// h/2 swaps per column. With an odd height, the middle row stays.
			for (int cy = 0; cy < h/2; cy++) {

				MathInt.exchange(
						map, x + cx + (y + cy) * mapScansize,
						x + cx + (y + h - cy - 1) * mapScansize
				);

			}
		}

	}


	public void roll90Chip(int x, int y)	{

		ImageBox imageBox = getGameSystem().getImageBox();

		int chip		= map[x + y * mapScansize] % imageBox.size();
		int variety		= map[x + y * mapScansize] / imageBox.size();

		// Cycles variants 0→4→3→7→0 and swaps 1↔5 and 2↔6.
		switch (variety)	{

		case 0:

			variety = 4;
			break;

		case 1:

			variety = 5;
			break;

		case 2:

			variety = 6;
			break;

		case 3:

			variety = 7;
			break;

		case 4:

			variety = 3;
			break;

		case 5:

			variety = 1;
			break;

		case 6:

			variety = 2;
			break;

		case 7:

			variety = 0;
			break;

		}

		map[x + y * mapScansize] = (short) (chip + imageBox.size() * variety);

	}


	public void roll90Chip(int x, int y, int w, int h)	{

		for (int cx = 0; cx < w; cx++) {
			for (int cy = 0; cy < h; cy++) {

				roll90Chip(x + cx, y + cy);

			}
		}

		// transpose the area

		for (int cx = 0; cx < w; cx++) {
			// cy starts at cx, so each off-diagonal pair is swapped once and the diagonal stays
			// put.
			for (int cy = cx; cy < h; cy++) {

				MathInt.exchange(
						map, x + cx + (y + cy) * mapScansize,
						x + cy + (y + cx) * mapScansize
				);

			}
		}
	}


	public String toStringMap()
	{
		return "a";
	}


	public GO_Ground addExistence(int groupID, int nameID, int ax, int ay)
	{
		ArrangedExistence arrange = new ArrangedExistence(
				groupID,
				ax, ay,
				nameID,
				ax, ay
		);

		// a name id of -1 removes the arrangement
		if (nameID == -1)
		{
			return deleteExistence(groupID, ax, ay);
		}

		// An entry equal under Arrange's equality is overwritten in place rather than added a
		// second time.
		int index = arrangeBox.lastIndexOf(arrange);

		// replace an existing entry, otherwise append
		if (index != -1)
		{
			arrangeBox.set(arrange, index);
		}
		else
		{
			arrangeBox.add(arrange);
		}

		return this;
	}


	public GO_Ground deleteExistence(int groupID, int ax, int ay)
	{
		arrangeBox.delete(groupID, ax, ay);

		return this;
	}



	public int existenceIndexOf(int groupIndex, int ax, int ay)
	{
		// Returns the nameID stored at that position, not the list index. It returns -1 when
		// nothing is arranged there.
		int index = arrangeBox.indexOf(groupIndex, ax, ay);

		if (index == -1) return -1;


		return ((ArrangedExistence) arrangeBox.get(index)).nameID;

	}


}
