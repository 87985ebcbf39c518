/*
 * Runs a Swing stage editor that edits one Ground taken from a GameSystem, using internal windows
 * for map chips, arranged existences, hit areas and routes. Menu listeners act on the map chip
 * window or on whichever window is active. The 配置 menu sets the arrange mode, hides every window
 * and shows the one that mode edits. Opening a file runs the GameSystem loader to completion,
 * copies the loaded Ground into the shared one and points the windows at its arrangeBox and
 * eventBox; 新規作成 does the same with fresh empty boxes. Saving writes the map, arranges and routes
 * as tag text, and テストプレイ starts a Gyo on the object returned by ground.clone().
 */
package jp.obretec.gyo1.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.obretec.gyo1.Arrange;
import jp.obretec.gyo1.ArrangeBox;
import jp.obretec.gyo1.ArrangedExistence;
import jp.obretec.gyo1.ArrangedHitArea;
import jp.obretec.gyo1.EEvent;
import jp.obretec.gyo1.EEventBox;
import jp.obretec.gyo1.GameSystem;
import jp.obretec.gyo1.Gyo;
import jp.obretec.gyo1.Route;
import jp.obretec.gyo1.base.MathInt;
import jp.obretec.gyo1.existence.Ground;

/**
 * Holds the shared Ground and the windows that edit it. The menu bar is built before the windows
 * exist, which works because every listener reads the window fields only when it fires.
 */
public class StageEditor extends JFrame {
	
	static int FRAME_ARRANGE = 0;
	static int FRAME_LIST = 1;
	
	JLabel label;
	MapChipFrame mapChipFrame;
	ExistenceArrangeFrame existenceFrame;
	HitArrangeFrame hitAreaFrame;
	RouteFrame routeFrame;
	/**
	 * Set by setActiveFrame and by ArrangeListener. The マウスツール items pick their target by this
	 * field's runtime type, and when a RouteFrame is active they change nothing.
	 */
	JInternalFrame activeFrame;
	ExistenceDialog existenceDialog;
	
	Ground ground;
	/**
	 * Every one of the 32×32 cells starts at -1. getSelectedIndexs hands out this same array, so
	 * callers read and change these cells directly.
	 */
	int selectedIndexs[][];
	
	/**
	 * Last mode chosen in the 配置 menu, one of the ARRANGE_ values below. Those values are not
	 * consecutive: 2 and 7 to 9 are not used.
	 */
	int arrange_mode;
	static final int ARRANGE_EFFECT_A = 0;
	static final int ARRANGE_ENEMY = 1;
	static final int ARRANGE_HIT = 3;
	static final int ARRANGE_EFFECT_B = 4;
	static final int ARRANGE_EVENT = 5;
	static final int ARRANGE_MAP = 6;
	static final int ARRANGE_ROUTE = 10;
	static final int NUM_ARRANGE = 7;
	String w_title[] = {"マップ", "リスト"};
	
	public StageEditor() {
		setSize(640, 480);
		this.setTitle("ステージエディタ");
		// The GameSystem must exist before the ground is read from it, and it is the same instance
		// the open listener later loads into.
		this.gameSystem = new GameSystem();
		// Existence GR_MAIN is also fetched again in opendeInit, so both places must use the same
		// index.
		this.ground = (Ground)this.gameSystem.getExistence(GameSystem.GR_MAIN);
		// Gives the ground this GameSystem and switches it to edit mode before any window is built
		// around it.
		this.ground.setGameSystem(gameSystem);
		this.ground.sw = MathInt.FPL(4096);
		this.ground.sh = MathInt.FPL(448);
		this.ground.editMode = true;

		// The menu bar can be created before the windows because its listeners only touch
		// mapChipFrame and the other frames once an item is chosen.
		this.setJMenuBar(createJMenuBar());
			Container contentPane = getContentPane();
		this.label = new JLabel("テキスト", JLabel.LEFT);
			contentPane.add(BorderLayout.SOUTH, label);
		// Fills the whole selection grid with -1 before any window can read it.
		this.selectedIndexs = new int[32][32];
		for (int i = 0; i < this.selectedIndexs.length; i++) {
			for (int j = 0; j < this.selectedIndexs[i].length; j++) {
				this.selectedIndexs[i][j] = -1;
			}
		}
		// Created hidden; it only appears through the イグジスタンス item or the 敵 arrange mode.
		this.existenceDialog = new ExistenceDialog(this);
		this.existenceDialog.setVisible(false);
			contentPane.add(this.createJDesktopPane());
		// Closing the main window goes through exit, which ends the whole JVM with status 0.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				exit();
			}
		});
	}

	public static void main(String[] args) {
		StageEditor mapEd = new StageEditor();
		mapEd.show();
	}

	/**
	 * Touches the dialog and all four frames, so it needs createJDesktopPane to have run first;
	 * ArrangeListener calls it with false before showing the one window its mode needs.
	 */
	public void setAllVisible(boolean b) {
		this.existenceDialog.setVisible(b);
		this.mapChipFrame.setVisible(b);
		this.existenceFrame.setVisible(b);
		this.routeFrame.setVisible(b);
		this.hitAreaFrame.setVisible(b);
	}

	/** アプリケーションを終了する。
	 */
	public void exit() {
		System.out.println("Exit");
		System.exit(0);
	}

	public void setActiveFrame(JInternalFrame f) {
		this.activeFrame = f;
	}

	protected Frame getFrame() {
		return this;
	}

	JDesktopPane createJDesktopPane() {
		JDesktopPane desktop = new JDesktopPane();

		// ウィンドウ
		this.mapChipFrame = new MapChipFrame(this);
			// Only the map chip window starts visible, and it is also made the active frame below,
			// so the mouse tools first act on the map.
			this.mapChipFrame.setVisible(true);
			desktop.add(this.mapChipFrame);

		this.existenceFrame = new ExistenceArrangeFrame(this);
			this.existenceFrame.setVisible(false);
			desktop.add(this.existenceFrame);
	
		this.hitAreaFrame = new HitArrangeFrame(this);
			this.hitAreaFrame.setVisible(false);
			desktop.add(this.hitAreaFrame);

		this.routeFrame = new RouteFrame(this);
			this.routeFrame.setVisible(false);
			desktop.add(this.routeFrame);
			
		this.setActiveFrame(this.mapChipFrame);
		return desktop;
	}

	/** メニューバー
	 */
	JMenuBar createJMenuBar() {
		JMenuBar menubar = new JMenuBar();
	
		// ファイルメニュー
		JMenu fileMenu = new JMenu("ファイル");
	
			// 新規作成
			JMenuItem item = new JMenuItem("新規作成");
				// If the dialog's ok flag is false, the map and boxes are left as they were.
				// Otherwise the map is resized first, and newInit then replaces both boxes and
				// repoints the windows.
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						NewMapDialog ds = new NewMapDialog(StageEditor.this);
						ds.setVisible(true);
						if(ds.ok == false) return;
						mapChipFrame.newMap(ds.param_w, ds.param_h);
						newInit();
					}
				});
				fileMenu.add(item);
			// 開く
			item = new JMenuItem("開く");
				item.addActionListener(new OpenListener());
				fileMenu.add(item);
			// 保存
			item = new JMenuItem("保存");
				item.addActionListener(new SaveListener());
				fileMenu.add(item);
			// 区切り線
			fileMenu.addSeparator();
			// 終了
			item = new JMenuItem("終了");
				item.addActionListener(new EndListener());
				fileMenu.add(item);
		menubar.add(fileMenu);
		
		JMenu displayMenu;

		displayMenu = new JMenu("表示");
			JMenu frameMenu = new JMenu("フレーム");
				item = new JMenuItem("マップチップ");
					item.setActionCommand("マップチップ");
					item.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ev) {
							mapChipFrame.setVisible(true);
						}
					});
					frameMenu.add(item);
				item = new JMenuItem("イグジスタンス");
					item.setActionCommand("イグジスタンス");
					item.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent ev) {
							existenceFrame.setVisible(true);
							existenceDialog.setVisible(true);
						}
					});
					frameMenu.add(item);
				displayMenu.add(frameMenu);
		menubar.add(displayMenu);

		// マウスツール
		JMenu menu;
		menu = new JMenu("マウスツール");
			item = new JMenuItem("ペン");
				// Sends the "Point" drag mode to the window matching activeFrame's type. The
				// else-if chain means at most one window changes.
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						if (activeFrame instanceof MapChipFrame) {
							mapChipFrame.setDraggeMode("Point");
						} else
						if (activeFrame instanceof ExistenceArrangeFrame) {
							existenceFrame.setDraggeMode("Point");
						} else
						if (activeFrame instanceof HitArrangeFrame) {
							hitAreaFrame.setDraggeMode("Point");
						}
					}
				});
				menu.add(item);
			item = new JMenuItem("範囲選択");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						if (activeFrame instanceof MapChipFrame) {
							mapChipFrame.setDraggeMode("Rect");
						} else
						if (activeFrame instanceof ExistenceArrangeFrame) {
							existenceFrame.setDraggeMode("Rect");
						} else
						if (activeFrame instanceof HitArrangeFrame) {
							hitAreaFrame.setDraggeMode("Rect");
						} 
					}
				});
				menu.add(item);
		menubar.add(menu);
		
		// マップメニュー
		menu = new JMenu("マップ");
			item = new JMenuItem("左右反転");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						mapChipFrame.rollXChip();
					}
				});
				menu.add(item);
			item = new JMenuItem("上下反転");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						mapChipFrame.rollYChip();
					}
				});
				menu.add(item);
			item = new JMenuItem("90°右回転");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						mapChipFrame.roll90Chip();
					}
				});
				menu.add(item);
			item = new JMenuItem("塗りつぶし");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						mapChipFrame.fillChip();
					}
				});
				menu.add(item);
			item = new JMenuItem("削除");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						mapChipFrame.delete();
					}
				});
				menu.add(item);
			menu.addSeparator();
			item = new JMenuItem("マップサイズの変更");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						// Height is derived from the flat map array. For example, 2000 cells with
						// mapScansize 100 give oldH 20. A mapScansize of 0 would throw
						// ArithmeticException here before the dialog opens.
						short oldMap[] = ground.map;
						int oldW = ground.mapScansize;
						int oldH = oldMap.length / oldW;
						MapSizeDialog ds = new MapSizeDialog(StageEditor.this, oldW, oldH);
						ds.setVisible(true);
						if(ds.ok == false) return;
						mapChipFrame.setMapSize(ds.param_w, ds.param_h);
					}
				});
				menu.add(item);
		menubar.add(menu);
		
		// 配置メニュー
		menu = new JMenu("配置");
			item = new JMenuItem("エフェクト1");
				// Each item shares one ArrangeListener class, which differs only by the mode id it
				// stores.
				item.addActionListener(new ArrangeListener(ARRANGE_EFFECT_A));
				menu.add(item);
			item = new JMenuItem("敵");
				item.addActionListener(new ArrangeListener(ARRANGE_ENEMY));
				menu.add(item);
			item = new JMenuItem("メインマップ");
				item.addActionListener(new ArrangeListener(ARRANGE_MAP));
				menu.add(item);
			item = new JMenuItem("当たり判定");
				item.addActionListener(new ArrangeListener(ARRANGE_HIT));
				menu.add(item);
			item = new JMenuItem("エフェクト2");
				item.addActionListener(new ArrangeListener(ARRANGE_EFFECT_B));
				menu.add(item);
			item = new JMenuItem("経路");
				item.addActionListener(new ArrangeListener(ARRANGE_ROUTE));
				menu.add(item);
		menubar.add(menu);
		
		// テストメニュー
		menu = new JMenu("テスト");
			item = new JMenuItem("テストプレイ");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev) {
						// Test play starts at the route selected in routeFrame. When nothing is
						// selected (-1), it falls back to the index getFirstRouteIndex(0) returns
						// on the ground's event box.
						int selectedIndex = routeFrame.selectedIndex;
						if (selectedIndex != -1) {
							ground.routeIndex = selectedIndex;
						} else {
							ground.routeIndex = ground.eventBox.getFirstRouteIndex(0);
						}
						Gyo gyo = new Gyo();
							gyo._isEditor = true;
						// The test run works on the result of ground.clone(), scrolled to the
						// chosen route's x and y, and never on ground itself.
						Ground testGround = (Ground)ground.clone();
							Route route = (Route)testGround.eventBox.get(testGround.routeIndex);
							testGround.setScrollLocation(route.x, route.y);
							testGround.editMode = true;
							testGround.setSpeed(MathInt.FPL(50) / 100);
						gyo._editorGround = testGround;
						Gyo.startApplication(gyo);
					}
				});
				menu.add(item);
		menubar.add(menu);
		
		return menubar;
	}

	public void createChipSelectFrame(JDesktopPane desktop) {
	}

	class ArrangeListener implements ActionListener {
		int mode_id;
		public ArrangeListener(int id) {
			this.mode_id = id;
		}
		/**
		 * Stores the mode, then hides everything. The 敵, メインマップ, 当たり判定 and 経路 modes show their
		 * window and make it active. The two effect modes only record arrange_mode, so all windows
		 * stay hidden and activeFrame keeps its old value.
		 */
		public void actionPerformed(ActionEvent ev) {
			arrange_mode = this.mode_id;
			setAllVisible(false);
			switch (arrange_mode) {
			case ARRANGE_ENEMY:
				activeFrame = existenceFrame;
				existenceFrame.setVisible(true);
				existenceDialog.setVisible(true);
				break;
			case ARRANGE_MAP:
				activeFrame = mapChipFrame;
				mapChipFrame.setVisible(true);
				break;
			case ARRANGE_HIT:
				hitAreaFrame.setVisible(true);
				activeFrame = hitAreaFrame;
				break;
			case ARRANGE_ROUTE:
				routeFrame.setVisible(true);
				activeFrame = routeFrame;
				break;
			}
		}
	}

	class MyListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
		}
	}
	
	/**
	 * Base type for the file menu listeners. Its own action does nothing, so EndListener,
	 * OpenListener and SaveListener each override actionPerformed.
	 */
	class FileListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
		}
	}

	class EndListener extends FileListener {
		public void actionPerformed(ActionEvent ev) {
			exit();
		}
	}
	
	/**
	 * Replaces both boxes on the ground with new ones. The hit, existence and route windows hold
	 * their own box references, so they are reassigned here; otherwise they would keep editing the
	 * old boxes. The route selection is cleared to -1 so test play falls back to the first route.
	 */
	public void newInit() {
		this.ground.arrangeBox = new ArrangeBox(1);
		this.ground.eventBox = new EEventBox(1);
		this.hitAreaFrame.arrangeBox = this.ground.arrangeBox;
		this.existenceFrame.arrangeBox = this.ground.arrangeBox;
		this.routeFrame.eventBox = this.ground.eventBox;
		this.routeFrame.selectedIndex = -1;
		this.repaint();
		this.existenceDialog.repaint();
	}
	
	/**
	 * The loader writes into existence GR_MAIN, the same slot the constructor takes its Ground from.
	 * This copies that fresh data into the existing ground object, so references to it stay valid,
	 * sizes the map view to the loaded map (a smaller 新規作成 map left it smaller), then points both
	 * arrange frames at the loaded arrangeBox and the route frame at the loaded
	 * eventBox.
	 */
	public void opendeInit() {
		Ground e = (Ground)this.gameSystem.getExistence(GameSystem.GR_MAIN);
		e.setGameSystem(this.gameSystem);
		e.editMode = true;
		this.ground.copyFrom(e);
		this.mapChipFrame.setMapSize(this.ground.mapScansize, this.ground.map.length / this.ground.mapScansize);
		
		this.hitAreaFrame.arrangeBox = this.ground.arrangeBox;
		this.existenceFrame.arrangeBox = this.ground.arrangeBox;
		this.routeFrame.eventBox = this.ground.eventBox;
		this.routeFrame.selectedIndex = -1;
		this.repaint();
		this.existenceDialog.repaint();
	}
	
	/**
	 * Returns early, printing a note, when the dialog is cancelled (getFile gives null) or the
	 * chosen file does not exist. Otherwise it sets the window title to the file name and loads
	 * the file.
	 */
	class OpenListener extends FileListener {
		public void actionPerformed(ActionEvent ev) {
			Frame f = getFrame();
			FileDialog fs = new FileDialog(f);
			fs.setMode(FileDialog.LOAD);
			fs.show();
			String fileName = fs.getFile();
			if (fileName == null) {
                System.out.println("null");
				return;
			}
			String dirName = fs.getDirectory();
			File file = new File(dirName, fileName);
			if (file.exists() == false) {
				System.out.println("!exist");
				return;
            }
            f.setTitle(fileName);

			GameSystem.Loader loader = gameSystem.getLoader();
			// ready must come before addFile. The loop then calls step until compleat is true,
			// putting getLoadState's percentage in the label on each pass. Only after that does
			// opendeInit copy the result.
			loader.ready();
			loader.addFile(file.getAbsolutePath());
			while (loader.compleat == false) {
				label.setText("ファイルを読み込んでいます…。 " + loader.getLoadState() + "%");
				loader.step();
			}
			opendeInit();
		}
	}

	/**
	 * Writes one existence tag holding the map, then one ea tag per arrange and one er tag per
	 * route. Cancelling the dialog returns before any file is opened.
	 */
	class SaveListener extends FileListener {
		public void actionPerformed(ActionEvent ev) {
			try {
				Frame f = getFrame();
				FileDialog fs = new FileDialog(f);
	            fs.setMode(FileDialog.SAVE);
	            fs.show();
	            String fileName = fs.getFile();
				if (fileName == null) {
					return;
				}
	            String dirName = fs.getDirectory();
	                // The text is written as UTF-8. An IOException from opening or writing is
	                // printed and shown in the label, and nothing after the failing step is
	                // written.
	                PrintWriter out = new PrintWriter(new FileWriter(dirName + fileName, StandardCharsets.UTF_8));
					out.print("<existence class='ground' name='地形' map='");
					// The map comes from mapChipFrame.ground, while the scan size comes from this
					// editor's ground. Commas go only between values: a map of 1, 2, 3 with scan
					// size 3 gives map='1,2,3' mapscansize='3'.
					short map[] = mapChipFrame.ground.map;
					for (int i = 0; i < map.length; i++) {
						if (i == map.length - 1) {
							out.print(map[i]);
						} else {
							out.print(map[i] + ",");
						}
					}
					out.print("' ");
					out.print("mapscansize='" + ground.mapScansize + "' ");
					out.print(">");
					
					// arrange
					ArrangeBox abox = ground.arrangeBox;
					for (int i = 0; i < abox.size(); i++) {
						Arrange arrange = abox.get(i);
						// Entries equal to Arrange.NULL are skipped, so they leave no tag.
						if (arrange.equals(Arrange.NULL)) {
							continue;
						}
						// ArrangedExistence adds nameid and initloc, ArrangedHitArea adds initloc
						// and size, and any other Arrange gets only groupid and loc. The
						// instanceof order decides which form a value gets.
						if (arrange instanceof ArrangedExistence) {
							ArrangedExistence ex = (ArrangedExistence)arrange;
							out.print("<ea class='ArrangedExistence' groupid='" + arrange.groupID + "'" + " loc='" + arrange.x + "," + arrange.y + "'" + " nameid='" + ex.nameID + "'" + " initloc='"  + ex.initX + "," + ex.initY + "'>");
						} else 
						if (arrange instanceof ArrangedHitArea) 
						{
							ArrangedHitArea hTag = (ArrangedHitArea)arrange;
							out.print("<ea class='ArrangedHitArea' groupid='" + arrange.groupID + "'" + " loc='" + arrange.x + "," + arrange.y + "'" + " initloc='"  + hTag.initX + "," + hTag.initY + "'" + " size='"  + hTag.w + "," + hTag.h + "'>");
						}
						else {
							out.print("<ea class='Arrange' groupid='" + arrange.groupID + "'" + " loc='" + arrange.x + "," + arrange.y + "'>");
						}
					}

					// event
					EEventBox ebox = ground.eventBox;
					// Null slots and any event that is not a Route are skipped. Only routes are
					// saved.
					for (int i = 0; i < ebox.size(); i++) {
						EEvent event = ebox.get(i);
						if (event == null) continue;
						if (event instanceof Route) {
							Route route = (Route)event;
							// Route coordinates pass through MathInt.FPR before writing, while
							// arrange coordinates above are written exactly as stored.
							out.print("<er loc='"+ MathInt.FPR(route.x) + "," + MathInt.FPR(route.y) + "'");
							// A speed of -1 leaves the speed attribute out of the tag.
							if (route.speed != -1) {
								out.print(" speed='" + (route.speed) + "'");
							}
							out.print("></er>");
						}
					}
										
					out.print("</existence>");
				out.close();
			} catch(IOException err) {
				System.out.print("Error:" + err);
				label.setText("Error:" + err);
			}	
		}
	}

	public JLabel getLabel() {
		return this.label;
	}
	
	/**
	 * Assigned once in the constructor. The open listener, the constructor and opendeInit all use
	 * this same instance, so GR_MAIN refers to the same slot in each.
	 */
	public GameSystem gameSystem;
	public GameSystem getGameSystem() {
		return this.gameSystem;
	}
	
	/**
	 * Returns the grid itself, not a copy, so changes made by callers persist here.
	 */
	public int[][] getSelectedIndexs() {
		return this.selectedIndexs;
	}
}
