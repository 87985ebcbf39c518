/*
 * Scrolls a tile map of chip ids along a path and spawns placed objects as they come into view.
 * The map is one flat short array, mapScansize chips wide, with map.length / mapScansize rows, and
 * chip (i, j) stored at i + j * mapScansize. Each step() walks eventBox toward the next Route
 * point, moves the scroll position, shifts existences in several groups to match, and then runs
 * step_grow() to spawn arrangeBox entries that now overlap the view. draw() paints the visible
 * chips plus editor overlays, and the setChip, deleteChip and roll methods edit the array in
 * place, keeping a chip's orientation in its value divided by the image box size.
 */
package jp.talrozo.oldgyo;

import java.awt.Color;
import java.awt.Image;

import jp.talrozo.application.Application;
import jp.talrozo.oldgyo.base.IntMath;
import jp.talrozo.oldgyo.image.ImageBox;

public class Ground extends Existence {
    //===========================================================================================Ground:field
    //  スクロール
    //---------------------------------------------------------------------
    //スクロールX,Y(左上基準)
    public int sx,    sy;
    //スクロールの幅,高さ
    public int    sw, sh;
    //スクロールの速度X,Y
    public int svx, svy;
    //チップの幅,高さ
    public int    cw,    ch;
    //    マップ
    //---------------------------------------------------------------------
    //マップデータ
    public short[] map;
    //マップの横幅
    public int mapScansize;
    /**
     * When true, draw() adds the grid, placement and route overlays after the chips.
     */
    public boolean editMode  = false;
    /**
     * These flags make the index getters wrap by column count or row count instead of returning
     * raw indices.
     */
    public boolean loop_x   = false;
    public boolean loop_y   = false;
    /**
     * Placements still waiting to spawn; step_grow() overwrites each spawned entry with
     * Arrange.NULL.
     */
    public ArrangeBox arrangeBox;
    /**
     * Counts the placements spawned by step_grow().
     */
    public int startIndex;
    
    public Ground(){
        sx = sy = 0;
        sw = IntMath.FPL(256);
        sh = IntMath.FPL(224);
        cw = IntMath.FPL( 16);
        ch = IntMath.FPL( 16);
        startIndex = 0;
        
        super.setTransparent(true);
        
        editMode  = false;
        mapScansize = 256;
        // 256 columns by 28 rows gives 7168 cells, so chip (3, 2) sits at index 3 + 2 * 256 = 515.
        map  = new short[mapScansize * 28];
        
        for(int i = 0; i < map.length; i++){
            // -1 marks an empty cell, which drawChip skips and the roll methods leave unchanged.
            map[i] = -1;
        }
        
        arrangeBox = new ArrangeBox(512);
    }

    public void setMap(short[] map, int mapScansize){
        // Keeps the given array itself; the row count is derived as map.length / mapScansize, so
        // the length should be a multiple of the width.
        this.map = map;
        this.mapScansize = mapScansize;
    }
    public Object clone(){
        // The new Ground first builds its default map, which copy() then replaces.
        Ground gr = new Ground();
        gr.copy(this);
        
        return gr;
    }
    public void copy(Existence ex){
        super.copy(ex);
        // A non-Ground source copies only the Existence part.
        if(!(ex instanceof Ground))return;
        
        Ground gr = (Ground)ex;
        // Gives the copy its own map array and a cloned arrangeBox, so editing one Ground's chips
        // does not change the other's.
        map = new short[gr.map.length];
        mapScansize = gr.mapScansize;
        System.arraycopy(gr.map, 0, map, 0, map.length);
        arrangeBox = (ArrangeBox)gr.arrangeBox.clone();
    }
    public int getLeftIndex(){
        if(loop_x)return (sx / cw) % mapScansize;
        else      return  sx / cw;
    }
    public int getRightIndex(){
        // One extra column past the right edge covers a chip that is only partly visible; for
        // instance, with cw 16, sw 256 and sx 8 the range is columns 0 through 17.
        if(loop_x)return ((sx + sw + cw)/cw) % mapScansize;
        else      return  (sx + sw + cw)/cw;
    }
    public int getTopIndex(){
        if(loop_y)return (sy / ch) % (map.length / mapScansize);
        else      return  sy / ch;
    }
    public int getBottomIndex(){       
        if(loop_y)return ((sy + sh + ch)/ch) % (map.length / mapScansize);
        else      return  (sy + sh + ch)/ch;
    }
    public int getMaxSX(){
        // Largest sx that keeps the view inside the map: map pixel width minus view width.
        return mapScansize * cw - sw;
    }
    public int getMaxSY(){
        return map.length / mapScansize * ch - sh;
    }
    public void step(){     
        // Once every event has been consumed, scrolling stops for good.
        if(routeIndex >= eventBox.size())return;
        
        EEvent event;
        // Skips non-Route events, running each MusicEvent as it passes, until it reaches a Route;
        // it returns on a null event or when the list runs out.
        for(event = (EEvent)eventBox.get(routeIndex) ; !(event instanceof Route); 
            event = (EEvent)eventBox.get(routeIndex)){
            
            if(event == null)return;
            if(event instanceof MusicEvent){
                step_music((MusicEvent)event);
            }
            routeIndex ++;
            //ルートが残っていなければ先頭と同じくスクロールを終える
            if(routeIndex >= eventBox.size())return;
        }
        
        Route route = (Route)event;
        direction = IntMath.direction(sx, sy, route.x, route.y);
        // A route speed of -1 keeps the speed from the previous route.
        speed     = route.speed == -1 ? speed : route.speed;
        
        svx = IntMath.FPR(IntMath.cosFPL(direction) * speed);
        svy = IntMath.FPR(IntMath.sinFPL(direction) * speed);
        
        int dx = IntMath.distance(sx, route.x);
        int dy = IntMath.distance(sy, route.y);
        
        // Caps each velocity component at the remaining gap so the scroll lands exactly on the
        // route point; without this it could overshoot, and the equality check below would never
        // advance routeIndex.
        if(IntMath.abs(svx) >= dx){
            svx = IntMath.sign(svx) * dx;
        }
        if(IntMath.abs(svy) >= dy){
            svy = IntMath.sign(svy) * dy;
        }

        scroll(svx,svy);
        // The next Route is only taken once both coordinates match exactly.
        if(sx == route.x && sy == route.y)
            routeIndex++;
            
        //スクロールに合わせて各グループの存在の座標を補正する
        step_earth(em.getExistenceGroup(0));
        // Every listed group is shifted against this frame's scroll so objects keep their place
        // relative to the map.
        step_earth(em.getExistenceGroup(3));
        step_earth(em.getExistenceGroup(2));
        step_earth(em.getExistenceGroup(1));
        step_earth(em.getExistenceGroup(4));
        step_earth(em.getExistenceGroup(6));
        
        step_grow();
    }
    protected void step_earth(ExistenceManager.ExistenceGroup eg){
        for(int i = 0 ; i <  eg.size(); i++){
            Existence ex = eg.get(i);
            
            // Earth-bound objects move by the full scroll; the others are corrected only
            // vertically. rx and ry shift by the same amount as the position.
            if(ex.attribute.earth){
                ex.move(-svx, -svy);
                ex.rx -= svx;
                ex.ry -= svy;
            }
            else{
                ex.move(0, -svy);
                ex.ry -= svy;
            }
        }
    }
    public void step_grow(){
        for(int i = 0 ; i <  arrangeBox.size(); i++){
            Arrange ai = arrangeBox.get(i);
            // Entries that have already spawned are skipped.
            if(ai.equals(Arrange.NULL))continue;
            
            int x = IntMath.FPL(ai.x);
            int y = IntMath.FPL(ai.y);
            // The default one-by-one rectangle is replaced by the prototype existence's size or by
            // the hit area's own size.
            int w = IntMath.FPL(1);
            int h = IntMath.FPL(1);
            if(ai instanceof ArrangedExistence){
                ArrangedExistence ae = (ArrangedExistence)ai;
                Existence ex = gs.getExistenceBox().get(ae.nameID);
                w = ex.w;
                h = ex.h;
            }
            else if(ai instanceof ArrangedHitArea){
                ArrangedHitArea ah = (ArrangedHitArea)ai;
                w = ah.w;
                h = ah.h;
            }
            
            // Entries spawn the first frame their rectangle overlaps the view, and they are then
            // blanked so each one spawns once.
            if(IntMath.isHit(sx, sy, sw, sh,
                             x , y , w , h )){
                grow(ai);

                arrangeBox.set(Arrange.NULL, i);
                startIndex++;
            }
            else{
                ai.getClass();
            }
        }
    }
    public void grow(Arrange ar){
        if(ar instanceof ArrangedExistence){
            ArrangedExistence ae = (ArrangedExistence)ar;
            Existence ex = gs.getExistenceBox().create(ae.nameID);
            // Screen position is the placement's map position minus the scroll, plus its initial
            // offset.
            int x = IntMath.FPL(ae.x) -   sx + IntMath.FPL(ae.initX);
            int y = IntMath.FPL(ae.y) -   sy + IntMath.FPL(ae.initY);
            
            ex.setLocation(x,y);
            //絶対座標がカメラ座標と違う場合         
            ex.rx = ex.x;
            ex.ry = ex.y;
            // The shift binds tighter than the comparison, so this tests x > sw / 2; an object
            // spawned right of the view's centre mirrors the x of every Route it holds, and below
            // the centre mirrors the y.
            boolean routeRollX = ex.x > sw >> 1;
            boolean routeRollY = ex.y > sh >> 1;
            for(int i = 0; i < ex.eventBox.size(); i++){
                EEvent e = ex.eventBox.get(i);
                if(e instanceof Route){
                    Route r = (Route)e;
                    if(routeRollX)r.x = -r.x;
                    if(routeRollY)r.y = -r.y;    
                }
            }

            em.addExistence(ae.groupID, ex);
        }
        else if(ar instanceof ArrangedHitArea){

            ArrangedHitArea ah = (ArrangedHitArea)ar;
            // A hit area becomes a plain unbreakable existence with attack point 10. It is marked
            // earth so step_earth moves it with the map, and it goes into group 6.
            Existence ex = new Existence();
            
            int x = IntMath.FPL(ah.x) -   sx + IntMath.FPL(ah.initX);
            int y = IntMath.FPL(ah.y) -   sy + IntMath.FPL(ah.initY);
            int w = IntMath.FPL(ah.w);
            int h = IntMath.FPL(ah.h);
            
            ex.setLocation(x, y)
            .setSize(w, h)
            .setAttackPoint(10)
            .setUnbreakable(true);
            
            ex.attribute.earth = true;
            
            ex.setRelativeRect(0, 0, ex.w, ex.h);
            
            em.addExistence(6, ex);
        }        
    }
    public void draw(){
        int li = getLeftIndex();
        int ri = getRightIndex();
        int ti = getTopIndex();
        int bi = getBottomIndex();       
        
        // Chips are drawn unless both axes loop.
        if(!loop_x || !loop_y)//非ループでマップ外を塗りつぶさない
            for(int i = li; i <= ri; i++)
                for(int j = ti; j <= bi; j++)
                    drawChip(i,j);

        if(editMode){
            drawGrid();
            drawArrangeBox();
            drawRoute();
        }
    }
    public void drawChip(int i, int j){
        // Indices outside the map draw nothing; this is what clips the extra column and row from
        // the index getters.
        if(0 > i || mapScansize <= i)return;
        if(0 > j || map.length / mapScansize <= j)return;
        int id = map[i + j * mapScansize];
        if(id == -1)return; //削除されたチップは表示しない
        Image image = getGameSystem().getImage(id);
        // Chip position on screen is its map pixel position minus the scroll offset.
        int cx = i * cw - sx;
        int cy = j * ch - sy;
        
        painter.setShiftable(true);
        // Bitwise AND of width and height: a 1x1 image gives 1 & 1 = 1 and is drawn as a green
        // cell of chip size.
        if((image.getWidth(null) & image.getHeight(null)) != 1){
            painter.drawImage(image, cx,cy, null);
        }
        else{
            //イメージの幅高さに1を指定すると透明チップを表す
            painter.setColor(Color.green);
            painter.fillRect(cx,cy,cw,ch);
        }      
    }
    void drawGrid(){
        painter.setShiftable(true);    
        painter.setColor(Color.black);
        
        // Vertical lines every FPL(256) and horizontal lines every FPL(224) across the view.
        for(int i = 0; i < sw; i += IntMath.FPL(256))
            painter.drawLine(i,0,i,sh);

        for(int i = 0; i < sh; i += IntMath.FPL(224))
            painter.drawLine(0,i,sw,i);
        
        painter.setColor(Color.red);
        // The red rectangle spans the whole map in pixels, mapScansize * cw by rows * ch.
        painter.drawRect(0,0,
                mapScansize *cw,
                map.length / mapScansize * ch);
    }
    void drawArrangeBox(){
        for(int i = 0; i < arrangeBox.size(); i++){
            Arrange ar = arrangeBox.get(i);
            if(ar instanceof ArrangedExistence){
                ArrangedExistence ae = (ArrangedExistence)arrangeBox.get(i);
                if(ae == null)continue;
                Existence ex = gs.getExistence(ae.nameID);
                if(ex == null)continue;
                
                Image image = ex.getImage();
                // Placements are drawn unshifted at their raw coordinates, with the nameID as a
                // label.
                painter.setShiftable(false);
                painter.drawImage(image ,ae.x,ae.y,null);
                
                painter.setFont(Application.FONT_TINY)
                .setColor(Color.black);
                painter.drawString(ae.nameID + "",ae.x,ae.y);
            }
            else if(ar instanceof ArrangedHitArea){
                ArrangedHitArea ah = (ArrangedHitArea)ar;
                
                painter.setShiftable(false)
                .setColor(new Color(0xff,0,0));
                painter.fillRect(ah.x, ah.y, ah.w, ah.h);
                painter.setColor(Color.black);
                painter.drawRect(ah.x, ah.y, ah.w, ah.h);
                
            }
        }
    }
    void drawRoute(){
        painter.setShiftable(true);
        
        // Draws each Route as a green circle of size FPL(8) centred on its point relative to the
        // scroll. It then links that Route to the next one.
        for(int i = 0; i < eventBox.size() ; i++){
            if(!(eventBox.get(i) instanceof Route))continue;
            Route r1 = (Route)eventBox.get(i);
            if(r1 != null){
                int size = IntMath.FPL(8);
                int x1 = r1.x - sx;
                int y1 = r1.y - sy;
                
                int ox = x1 - (size >> 1);
                int oy = y1 - (size >> 1);
                
                painter.setColor(Color.green);
                painter.drawOval(ox,oy,size,size);
                
                for(int j = i + 1; j < eventBox.size(); j++){
                    if(!(eventBox.get(j) instanceof Route))continue;
                    
                    Route r2 = (Route)eventBox.get(j);
                    if(r2 != null){                                               
                        int x2 = r2.x - sx;
                        int y2 = r2.y - sy;

                        painter.drawLine(x1, y1     , x2, y2);
                        // The same segment is repeated one view height lower, and a red copy is
                        // drawn offset by half the view.
                        painter.drawLine(x1, y1 + sh, x2, y2 + sh);
                        
                        painter.setColor(Color.red);
                        painter.drawLine(x1 + (sw >> 1), y1 + (sh >> 1), 
                                         x2 + (sw >> 1), y2 + (sh >> 1));
                        
                        // Setting i to j - 1 makes the outer loop's i++ resume at the linked
                        // Route, so each segment is drawn once.
                        i = j - 1;
                        break;
                    }
                }
            }
        }
    }
    public Ground setScrollSpeed(int svx, int svy){
        this.svx = svx;
        this.svy = svy;
        return this;
    }
    
    public int getScrollX(){
        return sx;
    }
    public int getScrollY(){
        return sy;
    }
    public Ground setScrollLocation(int sx, int sy){
        this.sx = sx;
        this.sy = sy;
        return this;
    }
    public void scroll(int svx, int svy){
        setScrollLocation(sx + svx,sy + svy);
    }   
    public short getChip(int x, int y){
        //TODO:ループ対応
        if(x >= mapScansize)return -1;
        if(y >= map.length / mapScansize)return -1;
        return map[x + y * mapScansize];
    }
    public void setChip(int x, int y, int id){
        //TODO:ループ対応
        if(x >= mapScansize)return;
        if(y >= map.length / mapScansize)return;
        map[x + y * mapScansize] = (short)id;
    }
    public void setChip(int x, int y, int w, int h, int id){       
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                setChip(x + i, y + j, id);
            }
        }
    }
    public void setChip(int x, int y, int[][] id){
        // The first array index is the column offset and the second is the row offset.
        for(int i = 0; i < id.length; i++){
            for(int j = 0; j < id[i].length; j++){
                setChip(x + i, y + j, id[i][j]);
            }
        }
    }
    public void setChip(int x, int y, int w, int h, int[][] id){
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                setChip(x + i, y + j, id[i][j]);
            }
        }
    }
    public void setChip(int x, int y, int w, int h, short[]id){
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                // The flat source is read row-major with row width w.
                setChip(x + i, y + j, id[i + j * w]);
            }
        }
    }
    public void deleteChip(int x, int y){
        setChip(x, y, -1);
    }
    public void deleteChip(int x, int y, int w, int h){       
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                deleteChip(x + i, y + j);
            }
        }
    }
    
    public void rollXChip(int x, int y){
        if(map[x + y * mapScansize] == -1)return; //削除されたチップは変化させない
        ImageBox ibox = getGameSystem().getImageBox();
        // The cell value packs an image id and an orientation type: value = id + size * type. For
        // instance, with 100 images, 245 is id 45 type 2, which flips to type 3 and is stored as
        // 345.
        int id   = map[x + y * mapScansize] % ibox.size();
        int type = map[x + y * mapScansize] / ibox.size();
        
        //typeの8以降は変化させない
        switch(type){
            case  0:type = 1;break;
            case  1:type = 0;break;        
            case  2:type = 3;break;
            case  3:type = 2;break;        
            case  4:type = 5;break;
            case  5:type = 4;break;        
            case  6:type = 7;break;
            case  7:type = 6;break;
        }
        
        id +=  ibox.size() * type;
        map[x + y * mapScansize] = (short)id;
    }
    public void rollXChip(int x, int y, int w, int h){
        
        // Each chip first flips its own orientation, and then the columns are swapped end to end.
        // With w 5, columns 0↔4 and 1↔3 swap, and the middle column stays.
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                rollXChip(x + i, y + j);
            }
        }
        for(int i = 0; i < w / 2; i++){
            for(int j = 0; j < h; j++){
                int ax = x + i;
                int ay = y + j;
                int bx = x + w - i - 1;
                int by = y + j;
                
                IntMath.exchange(map, ax + ay * mapScansize,
                                      bx + by * mapScansize);
            }
        }
    }
    public void rollYChip(int x, int y){
        // Uses the same id and type packing as rollXChip, with a vertical pairing of types.
        if(map[x + y * mapScansize] == -1)return; //削除されたチップは変化させない
        ImageBox ibox = getGameSystem().getImageBox();
        int id   = map[x + y * mapScansize] % ibox.size();
        int type = map[x + y * mapScansize] / ibox.size();        
        switch(type){
            case  0:type = 2;break;
            case  1:type = 3;break;        
            case  2:type = 0;break;
            case  3:type = 1;break;        
            case  4:type = 6;break;
            case  5:type = 7;break;        
            case  6:type = 4;break;
            case  7:type = 5;break;
        }
        
        id +=  ibox.size() * type;
        map[x + y * mapScansize] = (short)id;
    }
    public void rollYChip(int x, int y, int w, int h){
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                rollYChip(x + i, y + j);
            }
        }
        // Rows are swapped top to bottom, and the middle row of an odd height stays.
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h / 2; j++){
                int ax = x + i;
                int ay = y + j;
                int bx = x + i;
                int by = y + h - j - 1;
                
                IntMath.exchange(map, ax + ay * mapScansize,
                                      bx + by * mapScansize);
            }
        } 
    }
    public void roll90Chip(int x, int y){
        if(map[x + y * mapScansize] == -1)return; //削除されたチップは変化させない
        ImageBox ibox = getGameSystem().getImageBox();
        // Uses the same packing, with types 0 to 7 remapped by the table below.
        int id   = map[x + y * mapScansize] % ibox.size();
        int type = map[x + y * mapScansize] / ibox.size();        
        switch(type){
            case  0:type = 4;break;
            case  1:type = 5;break;        
            case  2:type = 6;break;
            case  3:type = 7;break;        
            case  4:type = 3;break;
            case  5:type = 1;break;        
            case  6:type = 2;break;
            case  7:type = 0;break;
        }
        
        id +=  ibox.size() * type;
        map[x + y * mapScansize] = (short)id;
    } 
    public void roll90Chip(int x, int y, int w, int h){
        for(int i = 0; i < w; i++){
            for(int j = 0; j < h; j++){
                roll90Chip(x + i, y + j);
            }
        }
        for(int i = 0; i < w; i++){
            // Starting j at i swaps each off-diagonal pair (i, j)↔(j, i) once, which transposes
            // the block; diagonal cells swap with themselves.
            for(int j = i; j < h; j++){
                int ax = x + i;
                int ay = y + j;
                int bx = x + j;
                int by = y + i;
                
                IntMath.exchange(map, ax + ay * mapScansize,
                                      bx + by * mapScansize);
            }
        } 
    }
    public String toStringMap(){
        return "a";
    }
    public Ground addExistence(int groupID, int n_id, int x, int y){
        ArrangedExistence ex = new ArrangedExistence(groupID, x, y, n_id, x, y);
        // An n_id of -1 turns the call into a delete at that group and position.
        if(n_id == -1){
            return deleteExistence(groupID, x, y);
        }
        // A matching entry found by lastIndexOf is replaced in place; otherwise the placement is
        // appended.
        int search_id = arrangeBox.lastIndexOf(ex);
        if(search_id != -1){
            arrangeBox.set(ex, search_id);
        }
        else{
            arrangeBox.add(ex);
        }      
        return this;
    }
    public Ground deleteExistence(int groupID, int mapX, int mapY){
        arrangeBox.delete(groupID, mapX, mapY);
        return this;
    }
    public int existenceIndexOf(int groupID, int x, int y){
        int index = arrangeBox.indexOf(groupID, x, y);
        // Returns the found placement's nameID rather than its index, or -1 when none matches.
        if(index == -1)return -1;
        ArrangedExistence ae = (ArrangedExistence)arrangeBox.get(index);
        return ae.nameID;
    }
    
}
