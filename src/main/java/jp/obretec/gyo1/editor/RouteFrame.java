/*
 * Edits the ground's scroll route, the Route points kept in its eventBox, which hold positions in
 * fixed point while mouse work is done in pixels through MathInt.FPL and FPR. A left press selects
 * the point under the pointer or appends a new Route there. A left drag moves the selected point,
 * keeping the grab offset, and a right press removes the point hit. The selection is an index into
 * eventBox, so removals must shift it. The panel draws the ground, then outlines the selected
 * point and the screen it shows.
 */
package jp.obretec.gyo1.editor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.draw.Painter;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.input.MouseManager;
import jp.obretec.gyo1.input.MouseState;

/**
 * 地形のスクロール経路（Route）を編集するウィンドウ
 * 経路の座標は固定小数点で、256x224 の画面の左上を表す。
 */
public class RouteFrame extends JInternalFrame {
	
	// 横LINE
	static final int M_WIDTH = (256/16*16);
	// 縦COLS
	static final int M_HEIGHT = (224/16*16);
	// 経路の丸の大きさ（Ground.drawRoute と同じ）
	static final int ROUTE_SIZE = 8;
	
	public Ground ground;	// 地形データ
	/**
	 * The ground's own box, so added, moved and removed routes change the stage data directly.
	 */
	public EEventBox eventBox;
	/**
	 * Index in eventBox of the selected Route, -1 when none is. テストプレイ casts the slot to
	 * Route, so it must stay -1 or point at a Route.
	 */
	public int selectedIndex;
	Painter painter;
	StageEditor stageEditor;
	public MouseManager mouseManager;
	JScrollPane scrollPane;
	
	RoutePanel routePanel;
	// 選択中の経路からつかんだ位置までのずれ（ピクセル）
	int grabX;
	int grabY;
	
	/**
	 * コンストラクタ
	 */
	public RouteFrame(StageEditor stageEditor) {
		super("経路フレーム");
		this.stageEditor = stageEditor;
		setBounds(0, 0, M_WIDTH + 48, M_HEIGHT + 64);
		setResizable(true);
		setClosable(false);
		setMaximizable(false);
		setIconifiable(true);
		
		painter = new Painter();
		ground = stageEditor.ground;
		eventBox = ground.eventBox;
		// Stays -1 until a press selects or adds a route.
		selectedIndex = -1;
		
		mouseManager = new MyMouseManager(this);
		
		Container contentPane = getContentPane();
		
		routePanel = new RoutePanel(this);
		routePanel.addMouseListener(mouseManager);
		routePanel.addMouseMotionListener(mouseManager);
		
		scrollPane = new JScrollPane(routePanel);
		contentPane.add(scrollPane);
		scrollPane.getViewport().revalidate();
		scrollPane.getViewport().repaint();
	}
	
	static class MyMouseManager extends MouseManager {
		private final RouteFrame frame;
		MyMouseManager(RouteFrame frame) {
			this.frame = frame;
		}
		
		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			frame.requestFocus();
			frame.stageEditor.setActiveFrame(frame);
			MouseState mouseState = this.getMouseState();
			// Hit-tested at the current pointer before the buttons are read, so both branches use
			// the same ri.
			int ri = frame.indexOf(mouseState.x, mouseState.y);
			if (mouseState.button[0]) {
				if (ri == -1) {
					// 何も無い所には経路を追加する。box の末尾（addIndex）に入る。
					frame.eventBox.add(new Route(MathInt.FPL(mouseState.x), MathInt.FPL(mouseState.y)));
					// The new Route's slot, so the same press selects it and can start dragging it
					// at once.
					ri = frame.eventBox.addIndex - 1;
				}
				frame.selectedIndex = ri;
				Route route = (Route)frame.eventBox.get(ri);
				// Grab offset in pixels: a point at pixel 100 pressed at 103 keeps a grab of 3, so
				// a drag to 120 puts it at 117.
				frame.grabX = mouseState.x - MathInt.FPR(route.x);
				frame.grabY = mouseState.y - MathInt.FPR(route.y);
			} else if (mouseState.button[2]) {
				if (ri != -1) {
					// delete は後ろを詰めるので、後ろの選択は一つ前にずれる。
					frame.eventBox.delete(ri);
					// With route 5 selected, deleting route 2 moves the selection to 4.
					if (frame.selectedIndex == ri) frame.selectedIndex = -1;
					else if (frame.selectedIndex > ri) frame.selectedIndex--;
				}
			}
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
		
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
			MouseState mouseState = this.getMouseState();
			if (mouseState.equals(this.getPreMouseState())) return;
			frame.stageEditor.getLabel().setText(frame.paramString());
		}
		
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			MouseState mouseState = this.getMouseState();
			// 左ドラッグで選択中の経路を動かす。
			if (mouseState.button[0] && frame.selectedIndex != -1) {
				Route route = (Route)frame.eventBox.get(frame.selectedIndex);
				// The pointer less the grab is whole pixels, so a dragged point always lands on a
				// whole pixel.
				route.setLocation(MathInt.FPL(mouseState.x - frame.grabX), MathInt.FPL(mouseState.y - frame.grabY));
			}
			frame.stageEditor.getLabel().setText(frame.paramString());
			frame.repaint();
		}
	};
	
	static class RoutePanel extends JPanel {
		private final RouteFrame frame;
		public RoutePanel(RouteFrame frame) {
			this.frame = frame;
			this.setPreferredSize(new Dimension(M_WIDTH*30, M_HEIGHT*2));
		}
		
		public void paintComponent(Graphics g) {
			frame.painter.setGraphics(g);
			frame.painter.setShiftable(false);
			frame.painter.setColor(Color.gray);
			frame.painter.clear();
			// Ground.draw in editMode draws the routes with their index and the lines between them.
			frame.ground.setPainter(frame.painter);
			frame.ground.draw();
			
			if (frame.selectedIndex == -1) return;
			// 選択中の経路の丸と、その経路で映る画面の枠
			Route route = (Route)frame.eventBox.get(frame.selectedIndex);
			// ground.sx and sy are subtracted at the fixed-point scale before shifting to pixels,
			// so the marks follow the ground's scroll.
			int x = MathInt.FPR(route.x - frame.ground.sx);
			int y = MathInt.FPR(route.y - frame.ground.sy);
			frame.painter.setShiftable(false).setColor(Color.white);
			// A square ROUTE_SIZE*2 on each side, centred on the point.
			frame.painter.drawRect(x - ROUTE_SIZE, y - ROUTE_SIZE, ROUTE_SIZE*2, ROUTE_SIZE*2);
			// Application.SCREEN_WIDTH by SCREEN_HEIGHT from the point: the view the game shows at
			// this route point.
			frame.painter.drawRect(x, y, Application.SCREEN_WIDTH, Application.SCREEN_HEIGHT);
		}
	};
	
	public String paramString() {
		MouseState mouseState = mouseManager.getMouseState();
		return "(" + mouseState.x + ", " + mouseState.y + ") selectedIndex:" + selectedIndex;
	}
	
	/**
	 * 指定の座標（ピクセル）に経路の丸が有るのか？
	 * 有ればインデックス、無ければ－1を返す。
	 */
	public int indexOf(int x, int y) {
		// Queries a ROUTE_SIZE square centred on the pointer, in fixed point. At pixel (100, 60)
		// it starts at (96, 56) and spans 8 pixels each way.
		return eventBox.indexOf(MathInt.FPL(x - ROUTE_SIZE/2), MathInt.FPL(y - ROUTE_SIZE/2), MathInt.FPL(ROUTE_SIZE), MathInt.FPL(ROUTE_SIZE));
	}
};
