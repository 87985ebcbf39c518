/*
 * Builds the game's shared resources from tag-based data files and hands them out by numeric id.
 * The constructor queues the data files with the inner Loader and steps it until every queued tag
 * is finished. It then makes the two player objects from the player templates that loading
 * registered. Loader.analysisText turns the markup into tag objects, and their finish methods
 * build images, animations, sounds and game objects into the image, animation, sound, music and
 * existence boxes. Later tags look up what earlier tags registered, so file order and tag order
 * matter. Missing resources and read failures end the process through error.
 */
package jp.obretec.gyo1;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.obretec.gyo1.application.Application;
import jp.obretec.gyo1.application.Sound;
import jp.obretec.gyo1.base.BooleanWithName;
import jp.obretec.gyo1.base.FP;
import jp.obretec.gyo1.base.IndexWithName;
import jp.obretec.gyo1.existence.Existence;
import jp.obretec.gyo1.existence.Ground;
import jp.obretec.gyo1.existence.Player;
import jp.obretec.gyo1.existence.SakanaHead;
import jp.obretec.gyo1.image.Animation;
import jp.obretec.gyo1.image.AnimationBox;
import jp.obretec.gyo1.image.AnimationGroup;
import jp.obretec.gyo1.image.AnimationGroupBox;
import jp.obretec.gyo1.image.ImageBox;
import jp.obretec.gyo1.image.ImageCutter;
import jp.obretec.gyo1.sound.SoundBox;

public class GameSystem
{
	public static final String GAME_MODE[] = {
		"未クリック",
		"タイトル",
		"せってい",
		"おまけ",
		"第１区域",
		"第２区域",
		"第３区域",
		"第４区域",
		"おしまい"
	};

	// *****************************************
	// ゲーム区域の定数
	// *****************************************

	public static final int SCENE_INI				= 0;
	public static final int SCENE_NO_CLICK			= 1;
	public static final int SCENE_TITLE				= 2;
	public static final int SCENE_ENDING			= 3;
	public static final int SCENE_SET_UP			= 4;
	public static final int SCENE_STAGE1			= 5;
	public static final int SCENE_STAGE2			= 6;
	public static final int SCENE_STAGE3			= 7;
	public static final int SCENE_STAGE4			= 8;
	public static final int NUM_SCENE				= 9;

	/**
	 * Although static, this table and STR are filled by instance initializer blocks, so every
	 * construction rewrites them and their entries stay null until the first GameSystem is made.
	 */
	public static final String SCENE_NAMES[] = new String[NUM_SCENE];
	{
		SCENE_NAMES[SCENE_INI]				= "ini";
		SCENE_NAMES[SCENE_NO_CLICK]			= "no_click";
		SCENE_NAMES[SCENE_TITLE]			= "title";
		SCENE_NAMES[SCENE_ENDING]			= "ending";
		SCENE_NAMES[SCENE_SET_UP]			= "set_up";
		SCENE_NAMES[SCENE_STAGE1]			= "stage1";
		SCENE_NAMES[SCENE_STAGE2]			= "stage2";
		SCENE_NAMES[SCENE_STAGE3]			= "stage3";
		SCENE_NAMES[SCENE_STAGE4]			= "stage4";
	}


	// *****************************************
	// 文字列配列であります
	// *****************************************

	public static final int STR_AUTHOR				= 0;
	public static final int STR_HI					= 1;
	public static final int STR_MID					= 2;
	public static final int STR_LOW					= 3;
	public static final int STR_BAD					= 4;

	public static final int STR_CREDIT				= 7;
	public static final int STR_START_1PLAYER		= 8;
	public static final int STR_START_2PLAYERS		= 9;
	public static final int STR_SET_UP				= 10;
	public static final int STR_DRAW_QUALITY		= 11;

	public static final int STR_PAUSE				= 32;
	public static final int STR_RETURN_GAME			= 33;
	public static final int STR_GO_TO_TITLE			= 34;

	public static final int STR_PLAINABLE			= 40;
	public static final int STR_SCORE				= 41;
	public static final int STR_WEIGHT				= 42;
	public static final int STR_HP					= 43;

	public static final int STR_CONTINUE			= 50;
	public static final int STR_GAME_OVER			= 51;
	public static final int STR_STAGE_CLEAR			= 52;


	public static final int STR_PROGRAM				= 64;
	public static final int STR_GRAPHICS			= 65;
	public static final int STR_MUSIC				= 66;
	public static final int STR_SOUND_EFFECT		= 67;

	public static final int STR_END					= 70;
	public static final int STR_SCREEN_SIZE			= 80;
	public static final int NUM_STR					= 128;

	/**
	 * 128 slots indexed by the STR_ constants; only the slots the initializer assigns hold a
	 * string, and the gaps (5, 6, 12 to 31 and so on) stay null.
	 */
	public static final String STR[] = new String[NUM_STR];

	{
		// The constant 1 always selects the Japanese set in case 1, and case 0 never runs. This
		// block runs before the constructor body, so the quality labels read from STR there are
		// already filled.
		switch( 1 )
		{
		case 0:
			STR[STR_AUTHOR]					= "Example Author";
			STR[STR_HI]						= ">>>> HI";
			STR[STR_MID]					= ">>> MID";
			STR[STR_LOW]					= ">> LOW";
			STR[STR_BAD]					= "> BAD";
			STR[STR_CREDIT]					= "CREDIT";
			STR[STR_START_1PLAYER]			= "1PLAYER";
			STR[STR_START_2PLAYERS]			= "2PLAYERS";
			STR[STR_SET_UP]					= "SET UP";
			STR[STR_DRAW_QUALITY]			= "DRAW QUALITY";
			STR[STR_PAUSE]					= "PAUSE";
			STR[STR_RETURN_GAME]			= "RETURN GAME";
			STR[STR_GO_TO_TITLE]			= "GO TO TITLE";
			STR[STR_CONTINUE]				= "CONTINUE";
			STR[STR_GAME_OVER]				= "GAME OVER";
			STR[STR_STAGE_CLEAR]			= "STAGE CLEAR";
			STR[STR_PLAINABLE]				= "PLEASE START";
			STR[STR_SCORE]					= "SCORE";
			STR[STR_WEIGHT]					= "WEIGHT";
			STR[STR_HP]						= "HP";
			STR[STR_PROGRAM]				= "PROGRAM";
			STR[STR_GRAPHICS]				= "GRAPHICS";
			STR[STR_MUSIC]					= "MUSIC";
			STR[STR_SOUND_EFFECT]			= "SOUND EFFECT";
			STR[STR_END]					= "THE END";
			STR[STR_SCREEN_SIZE]			= "SCREEN SIZE";
			break;
		case 1:
			STR[STR_AUTHOR]					= "Example Author";
			STR[STR_HI]						= "◎たかい";
			STR[STR_MID]					= "〇ふつう";
			STR[STR_LOW]					= "△ひくい";
			STR[STR_BAD]					= "×ひどい";
			STR[STR_CREDIT]					= "クレジット";
			STR[STR_START_1PLAYER]			= "ひとりであそぶ";
			STR[STR_START_2PLAYERS]			= "ふたりであそぶ";
			STR[STR_SET_UP]					= "せってい";
			STR[STR_DRAW_QUALITY]			= "描画クオリティ";
			STR[STR_PAUSE]					= "いちじていし";
			STR[STR_RETURN_GAME]			= "ゲームにもどる";
			STR[STR_GO_TO_TITLE]			= "タイトル画面に移る";
			STR[STR_PLAINABLE]				= "乱入出来ます！";
			STR[STR_SCORE]					= "とくてん";
			STR[STR_WEIGHT]					= "おなか";
			STR[STR_HP]						= "HP";

			STR[STR_CONTINUE]				= "コンティニュー";
			STR[STR_GAME_OVER]				= "ゲームオーバー";
			STR[STR_STAGE_CLEAR]			= "ステージクリア";
			STR[STR_PROGRAM]				= "プログラム";
			STR[STR_GRAPHICS]				= "グラフィック";
			STR[STR_MUSIC]					= "音楽";
			STR[STR_SOUND_EFFECT]			= "効果音";
			STR[STR_END]					= "おしまい";
			STR[STR_SCREEN_SIZE]			= "画面サイズ";
			break;
		}
	}


	public static final int MUSIC_NONE				= 0;
	public static final int MUSIC_OPTION			= 1;
	public static final int MUSIC_GAME_OVER			= 2;
	public static final int MUSIC_POWER_UP			= 4;
	/**
	 * MUSIC_STAGE1, MUSIC_STAGE2 and MUSIC_ENDING all equal 16, so playMusic with any of them
	 * passes the same id to musicBox.
	 */
	public static final int MUSIC_STAGE1			= 16;
	public static final int MUSIC_STAGE2			= 16;
	public static final int MUSIC_ENDING			= 16;
	public static final int MUSIC_BOSS				= 17;
	public static final int NUM_MUSIC				= 32;

	/**
	 * Sound ids go to soundBox and music ids to musicBox, so equal numbers in the two groups, such
	 * as SOUND_EXPLOSION and MUSIC_GAME_OVER at 2, meet only if a sound tag picks the wrong type.
	 */
	public static final int SOUND_MOVE_CURSOR		= 1;
	public static final int SOUND_EXPLOSION			= 2;
	public static final int SOUND_SHOT				= 3;
	public static final int SOUND_SHOT_HEAD			= 2;
	public static final int SOUND_GAME_START		= 16;
	public static final int NUM_SOUND				= 32;

	public static final int PLAYER1					= 0;
	public static final int PLAYER2					= 1;

	public static final int BG_FIRST_INDEX			= 128;
	public static final int BG_LAST_INDEX			= 255;

	/**
	 * Existence ids 0 to 6 sit below ARRAY_PRIVATE (64) and 65 to 67 above it, with GR_MAIN at
	 * 127. Every id here is below NUM_EXISTENCE, which equals the 128 slots given to existenceBox.
	 */
	public static final int ARRAY_STATIC			= 0;
	public static final int ARRAY_PRIVATE			= 64;

	// ＰＬＡＹＥＲ用の特殊なプライベート存在達
	public static final int PL_SAKANA				= 0;
	public static final int WP_PL_HEAD				= 1;
	public static final int PL_GSAKANA				= 2;
	public static final int WP_PL_GHEAD				= 3;
	public static final int GE_OPTION				= 4;
	public static final int WP_PL_NORMAL			= 5;
	public static final int WP_ENE_NORMAL			= 6;

	/**
	 * Shares the value 6 with WP_ENE_NORMAL, so existenceNameOf answers 敵弾 for both.
	 */
	public static final int EX_OVAL_BULLET			= 6;
public static final int ENE_SANKAKU				= 65;
	public static final int ENE_FURARI				= 66;
	public static final int ENE_GUSARI				= 67;

	public static final int GR_MAIN					= 127;

	public static final int NUM_EXISTENCE			= 128;


	// *****************************************
	// 汎用マスタークラスインスタンス
	// *****************************************

	public Loader loader;

	public ImageBox imageBox;

	public AnimationBox animationBox;

	public AnimationGroupBox animationGroupBox;

	public SoundBox soundBox;

	public SoundBox musicBox;

	public ExistenceBox existenceBox;

	public final int BASE_SLEEP_TIME = 16;

	public int sleep_time;

	/**
	 * Replaced by createPlayers once loading ends; index it with PLAYER1 and PLAYER2.
	 */
	public Player players[];


	public static final int MAX_DRAW_QUALITY = 3;
	public final int MAX_CREDIT = 4;

	public IndexWithName quality;

	/** 画面サイズ(0 = x1, 1 = x2) */
	public IndexWithName screenSizeType;

	/** ゲーム本体(エディタでは null) */
	public Application app;

	public int credit;

	/**
	 * Static, so each new GameSystem replaces this flag object. musicBox.on is set to the same
	 * object, so the box and anything that toggles the flag share one state; a later GameSystem
	 * replaces the static but not the older box's reference.
	 */
	public static BooleanWithName isMusicOn;

	public static BooleanWithName isSoundOn;


	public boolean test = false;

	public static boolean guide = false;

	// *****************************************
	// ここよりメッソドですわ
	// *****************************************

	public GameSystem( Application component )
	{
		// Game start: common, sound and first-stage data are loaded in that order.
		this( component, new String[]{ "data/common.dat", "data/sound.dat", "data/stage1.dat" } );
	}

	/**
	 * エディタ用。Application が無いので、サウンドは読み込まない。
	 */
	public GameSystem()
	{
		this( null, new String[]{ "data/common.dat", "data/stage1.dat" } );
	}

	private GameSystem( Application component, String files[] )
	{
		Application.print( "new GameSystem" );

		app = component;

		sleep_time = BASE_SLEEP_TIME;

		// Placeholder only; the two real players are made after loading.
		players = new Player[2];

		// The flags are made before the boxes so that soundBox.on and musicBox.on can take them.
		isMusicOn = new BooleanWithName( true, "〇", "×" );
		isSoundOn = new BooleanWithName( true, "〇", "×" );

		credit = 2;
		// The index starts at 0, the STR_HI label, out of four labels.
		quality = new IndexWithName( 0, new String[]{STR[STR_HI],STR[STR_MID],STR[STR_LOW],STR[STR_BAD]} );
		screenSizeType = new IndexWithName( 0, new String[]{ "x1", "x2" } );


		// Loader only makes its MediaTracker and an empty queue here; it touches the boxes only
		// inside step, and step runs after the boxes exist.
		loader				= new Loader( component );

		// existenceBox's 128 matches NUM_EXISTENCE, and the two sound boxes' 32 match NUM_SOUND
		// and NUM_MUSIC.
		imageBox			= new ImageBox( 256 );
		animationBox		= new AnimationBox( 128 );
		animationGroupBox	= new AnimationGroupBox( 64 );
		soundBox			= new SoundBox( 32 );
		soundBox.on			= isSoundOn;
		musicBox			= new SoundBox( 32 );
		musicBox.on			= isMusicOn;
		existenceBox		= new ExistenceBox( 128 );


		// Only queues a file tag per name; nothing is read until step runs.
		for( int i = 0; i < files.length; i++ )
		{
			loader.addFile( files[i] );
		}

		// With the file tags queued, the first steps read and parse each file and append their
		// tags after them. So every object from common.dat is finished before any from
		// stage1.dat. Loading runs to the end before the constructor returns.
		while( !loader.compleat )
		{
			loader.step();
		}

		// Must come after loading, since it reads the player and head templates registered from
		// the data.
		players = createPlayers();
	}

	// プレイヤー二人分を生成します
	private Player[] createPlayers()
	{
		( ( Player )getExistence( PL_SAKANA ) ).setHead( new SakanaHead( getExistence( WP_PL_HEAD ) ) );
		( ( Player )getExistence( PL_GSAKANA ) ).setHead( new SakanaHead( getExistence( WP_PL_GHEAD ) ) );

		// The heads are attached to the registered templates first, and then createGameObject
		// makes each player from those templates.
		Player players[] = new Player[2];

		players[PLAYER1] = ( ( Player )createGameObject( PL_SAKANA ) );
		players[PLAYER1].setControllerId( PLAYER1 );

		players[PLAYER2] = ( ( Player )createGameObject( PL_GSAKANA ) );
		players[PLAYER2].setControllerId( PLAYER2 );

		return players;
	}
	// 指定プレイヤー用の新しい生き物を生成します
	public Player createPlayer( int player )
	{
		// An id other than PLAYER1 or PLAYER2 falls back to PL_SAKANA but still becomes the
		// controller id. For example, createPlayer(3) gives a サカナ driven by controller 3.
		int existence = 0;
		switch( player )
		{
		case PLAYER1:
			existence = PL_SAKANA;
			break;
		case PLAYER2:
			existence = PL_GSAKANA;
			break;
		}

		Player result = ( ( Player )createGameObject( existence ) );
		result.setControllerId( player );
		return result;
	}

	/**
	 * Maps a data-file name to its existence id, or -1 for anything else. TagExistence uses it
	 * when an existence tag has no id, and TagRW uses it for its weapon's nameID. existenceNameOf
	 * inverts it for all eleven names, and a null name throws NullPointerException.
	 */
	public int existenceIndexOf( String relation )
	{
		if		( relation.equals( "サカナ" ) )			return PL_SAKANA;
		else if ( relation.equals( "サカナの頭" ) )		return WP_PL_HEAD;
		else if	( relation.equals( "金サカナ" ) )		return PL_GSAKANA;
		else if	( relation.equals( "金サカナの頭" ) )	return WP_PL_GHEAD;
		else if	( relation.equals( "水銀砲" ) )			return WP_PL_NORMAL;
		else if	( relation.equals( "うんこ" ) )			return GE_OPTION;
		else if	( relation.equals( "敵弾" ) )			return EX_OVAL_BULLET;
		else if	( relation.equals( "サンカク" ) )		return ENE_SANKAKU;
		else if	( relation.equals( "フラリ" ) )			return ENE_FURARI;
		else if	( relation.equals( "グサリ" ) )			return ENE_GUSARI;
		else if	( relation.equals( "地形" ) )			return GR_MAIN;
		else											return -1;
	}
	/**
	 * Any other id, -1 included, gives no_name, which is also Tag's default name and maps back to
	 * -1.
	 */
	public String existenceNameOf( int id )
	{
		switch( id )
		{
		case PL_SAKANA:		return "サカナ";
		case WP_PL_HEAD:	return "サカナの頭";
		case PL_GSAKANA:	return "金サカナ";
		case WP_PL_GHEAD:	return "金サカナの頭";
		case WP_PL_NORMAL:	return "水銀砲";
		case GE_OPTION:		return "うんこ";
		case EX_OVAL_BULLET:return "敵弾";
		case ENE_SANKAKU:	return "サンカク";
		case ENE_FURARI:	return "フラリ";
		case ENE_GUSARI:	return "グサリ";
		case GR_MAIN:		return "地形";
		default:			return "no_name";
		}
	}


	// *****************************************
	// ゲームシステムが管理しているオブジェクトのゲットです
	// *****************************************

	public Loader getLoader()				{ return loader; }

	public ImageBox getImageBox()			{ return imageBox; }
	public AnimationGroupBox getAnimationGroupBox()		{ return animationGroupBox; }
	public AnimationBox getAnimationBox()	{ return animationBox; }
	public ExistenceBox getExistenceBox()	{ return existenceBox; }
	public SoundBox getSoundBox()			{ return soundBox; }
	public SoundBox getMusicBox()			{ return musicBox; }


	public Image getImage( int img_id )
	{
		return imageBox.get( img_id );
	}
	/**
	 * direction selects the image variant; TagAP passes a TagAF type, such as ImageBox.TYPE_RX,
	 * here.
	 */
	public Image getImage( int img_id, int direction )
	{
		return imageBox.get( img_id, direction );
	}

	public Animation getAnimation( int anim_id )
	{
		return animationBox.get( anim_id );
	}

	public AnimationGroup getAnimationGroup( int anim_id )
	{
		return animationGroupBox.get( anim_id );
	}

	public Existence getExistence( int existence_id )
	{
		return existenceBox.get( existence_id );
	}
	/**
	 * Asks existenceBox for a new object of the kind registered under existence_id. Both slaves in
	 * TagExistence and the players come from here.
	 */
	public Existence createGameObject( int existence_id )
	{
		return existenceBox.create( existence_id );
	}


	/**
	 * Effects never loop; music decides looping per call.
	 */
	public void playSound( int id )
	{
		soundBox.play( id, false );
	}

	public void stopSound( int id )
	{
		soundBox.stop( id );
	}

	public void stopAllSound()
	{
		soundBox.stopAll();
	}

	public void stopAllMusic()
	{
		musicBox.stopAll();
	}

	public void playMusic( int id, boolean loop )
	{
		musicBox.play( id, loop );
	}

	public void stopMusic( int id )
	{
		musicBox.stop( id );
	}

	// *****************************************
	// タグ形式のテキストを読み込むローダー
	// *****************************************
	public class Loader
	{
		/**
		 * Base of every markup tag. text starts as the raw tag string, such as <cut id=3
		 * bounds='0,0,16,16'>, and finish parses it through analysis, which feeds each key=value
		 * pair to setWhile. Subclasses override setWhile for their own keys and pass unknown ones
		 * upward. They override finish to build their object after super.finish has parsed the
		 * attributes.
		 */
		class Tag
		{
			/**
			 * Outside tags, a pair of these quotes fences off a comment in analysisText; inside a
			 * tag, it fences a value so that spaces in it do not split tokens.
			 */
			static final char COMMENT_SEPARATOR = '\'';

			/**
			 * -1 means no id attribute; the finish methods then register under a name-derived id
			 * or leave the slot to the box.
			 */
			int id = -1;
			String name = "no_name";

			String text;

			/**
			 * Enclosing tag during parsing; the outermost one of each text is a ParentTag named
			 * parent.
			 */
			ParentTag parent;

			Tag()
			{
				text = "<" + getTagName() + ">";
			}
			Tag( String parameter )
			{
				text = parameter;
			}


			void finish()
			{
				analysis();
			}

			void analysis()
			{
				// Strips the opening <name and the closing >, so text must begin with < plus
				// getTagName() and end with >. For <cut id=3>, this leaves " id=3".
				text = text.substring( ( "<" + getTagName() ).length(), text.length() - ">".length() );
				Vector vec = new Vector();

				// tmp is where the current token starts.
				int tmp = 0;
				boolean open = true;
				boolean is_separator = true;
				for( int i = 0; i < text.length(); i++ )
				{
					// Each quote flips open, and while it is closed whitespace does not split. So
					// name='a b' stays one token, quotes included.
					if( text.charAt( i ) == COMMENT_SEPARATOR ) open = open == false;

					if( open )
					{
						switch( text.charAt( i ) )
						{
						case ' ':
						case '\t':
						case '\n':
							// Only the first whitespace after a token ends it; a run of whitespace
							// just moves tmp forward.
							if( !is_separator )
							{
								is_separator = true;
								vec.addElement( text.substring( tmp, i ) );
							}
							tmp = i + 1;
							break;
						default:
							if( is_separator ) is_separator = false;
							break;
						}
					}
				}
				// The last token has no whitespace after it and is taken here; nothing is added if
				// the text ends in whitespace.
				if( tmp < text.length() )
				{
					vec.addElement( text.substring( tmp ) );
				}

				set( vec );
			}
			/**
			 * Each token must be key=value, since the pieces split on = are taken two at a time. A
			 * token without = makes the second nextToken throw NoSuchElementException.
			 */
			void set( Vector vec )
			{
				String s = "";
				for( int i = 0; i < vec.size(); i++ )
				{
					s = ( String )vec.elementAt( i );
					StringTokenizer tokenizer = new StringTokenizer( s, "=" );
					while( tokenizer.countTokens() > 0 )
					{
						String k = tokenizer.nextToken();
						String v = tokenizer.nextToken();

						// Removes the quotes, so 'a b' gives a b; an empty '' leaves no piece and
						// becomes the string undefined.
						StringTokenizer val = new StringTokenizer( v, "'" );
						String vv = "undefined";
						if( val.countTokens() > 0 )
						{
							vv = val.nextToken();
						}

						setWhile( k, vv );
					}
				}
			}
			/**
			 * Base handling of id and name; a non-numeric id throws NumberFormatException, which
			 * only some subclasses catch.
			 */
			void setWhile( String k, String v )
			{
				if(  k.equals( "id" ) )
				{
					id = Integer.parseInt( v );
				}
				else if(  k.equals( "name" ) )
				{
					name = v;
				}
			}

			String getTagName()
			{
				return "tag";
			}
		}
		/**
		 * A tag that can hold others. analysisText makes it the current parent on opening and
		 * queues it only at its closing tag, so every child is finished before it.
		 */
		class ParentTag extends Tag
		{
			/**
			 * Child tags, in document order.
			 */
			Vector children;
			ParentTag( String parameter )
			{
				super( parameter );

				children = new Vector();

				id = -1;
				name = "no_name";
			}
			String getTagName()
			{
				return "parent";
			}
		}

		/**
		 * Reads another data file and parses it into further tags.
		 */
		class TagFile extends Tag
		{
			/**
			 * Set by addFile or by a src attribute.
			 */
			String src;
			TagFile()
			{
				super();
				src = "";
			}
			TagFile( String parameter )
			{
				super( parameter );
			}

			void setWhile( String k, String v )
			{
				if( k.equals( "src" ) )
				{
					src = v;
				}
				else
				{
					super.setWhile( k, v );
				}
			}

			/**
			 * analysisText appends the file's tags to the loader queue, and later steps finish
			 * them.
			 */
			void finish()
			{
				super.finish();

				StringBuffer sb = new StringBuffer( "" );
				try
				{
					BufferedReader br = null;
					// The data files are UTF-8. A missing resource ends the program inside
					// getResource.
					br = new BufferedReader( new InputStreamReader( getResource( src ).openStream(), "UTF-8" ) );

					String buff;

					// readLine drops line ends and nothing is put back. A line ending in id=1
					// followed by one starting name=a becomes a single token, so attributes split
					// across lines need whitespace at the break.
					while( ( buff = br.readLine() ) != null )
					{
						sb.append( buff );
					}

					br.close();
				}
				catch( Exception e )
				{
					// error ends the process, so the parse below runs only after a full read.
					error( "finish()", e );
				}

				analysisText( sb.toString() );
			}

			String getTagName()
			{
				return "file";
			}
		}

		/**
		 * Parses markup already held in memory; addText queues it.
		 */
		class TagText extends Tag
		{
			/**
			 * Hides Tag.text. Tag.text keeps the <text> markup for analysis, while this field
			 * holds the content that finish passes to analysisText.
			 */
			String text;
			TagText()
			{
				super();
				text = "";
			}
			TagText( String parameter )
			{
				super( parameter );
			}

			void setWhile( String k, String v )
			{
				if( k.equals( "text" ) )
				{
					text = v;
				}
				else
				{
					super.setWhile( k, v );
				}
			}

			void finish()
			{
				super.finish();
				analysisText( text );
			}

			String getTagName()
			{
				return "text";
			}
		}

		class TagSound extends Tag
		{
			String src;
			/**
			 * Both constructors leave this at TYPE_MUSIC (0), the parsing one through Java's zero
			 * default.
			 */
			int type;
			final int TYPE_MUSIC = 0;
			final int TYPE_SOUND = 1;
			TagSound()
			{
				super();
				src = "";
				type = TYPE_MUSIC;
			}
			TagSound( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				if( k.equals( "type" ) )
				{
					if		( v.equals( "music" ) )	type = TYPE_MUSIC;
					else if ( v.equals( "sound" ) )	type = TYPE_SOUND;
				}
				else if( k.equals( "src" ) )
				{
					src = v;
				}
				else
				{
					super.setWhile( k, v );
				}
			}

			void finish()
			{
				super.finish();
				// component is the Application; the editor passes null and also leaves out
				// sound.dat.
				Sound sound = new Sound( component );
				sound.use( getResource( src ) );
				SoundBox dist = null;
				switch( type )
				{
				case TYPE_MUSIC:	dist = musicBox;break;
				case TYPE_SOUND:	dist = soundBox;break;
				default:			dist = soundBox;break;
				}

				// A known name overrides any id attribute. For example, name=explosion always
				// registers under SOUND_EXPLOSION (2) in whichever box the type picked. Other
				// names keep their id attribute, or -1.
				if		( name.equals( "move_cursor" ) )	id = SOUND_MOVE_CURSOR;
				else if ( name.equals( "explosion" ) )		id = SOUND_EXPLOSION;
				else if ( name.equals( "shot" ) )			id = SOUND_SHOT;
				else if ( name.equals( "shot_head" ) )		id = SOUND_SHOT_HEAD;
				else if ( name.equals( "game_start" ) )		id = SOUND_GAME_START;
				else if ( name.equals( "power_up" ) )		id = MUSIC_POWER_UP;
				else if ( name.equals( "stage1" ) )			id = MUSIC_STAGE1;
				else if ( name.equals( "game_over" ) )			id = MUSIC_GAME_OVER;
				else if ( name.equals( "boss" ) )			id = MUSIC_BOSS;
				else if ( name.equals( "ending" ) )			id = MUSIC_ENDING;

				// With -1 the box chooses the slot.
				if( id != -1 )
				{
					dist.add( sound, name, id );
				}
				else
				{
					dist.add( sound, name );
				}
			}
			String getTagName()
			{
				return "sound";
			}
		}

		/**
		 * Loads one picture and cuts each cut child out of it into imageBox.
		 */
		class TagImage extends ParentTag
		{
			String src;
			/**
			 * Used only for the placeholder when the picture fails to load.
			 */
			int width, height;
			TagImage( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				// A bad number, the base id included, is dropped and the field keeps its earlier
				// value.
				try
				{
					if( k.equals( "src" ) )
					{
						src = v;
					}
					else if( k.equals( "width" ) )
					{
						width = Integer.parseInt( v );
					}
					else if( k.equals( "height" ) )
					{
						height = Integer.parseInt( v );
					}
					else
					{
						super.setWhile( k, v );
					}
				}
				catch( NumberFormatException e ) {}
			}

			void finish()
			{
				super.finish();
				Image src_image = Toolkit.getDefaultToolkit().getImage( getResource( src ) );

				// Every image shares tracker id 0; waitForID blocks until this image and any
				// earlier ones have loaded or failed.
				mediaTracker.addImage( src_image, 0 );
				try
				{
					mediaTracker.waitForID( 0 );
				}
				catch( InterruptedException e ) {}

				// getResource already ends the process for a missing file, so this covers a found
				// resource that does not load as an image. The width-by-height placeholder of one
				// ARGB colour lets the cuts still produce images.
				if ( src_image.getWidth( null ) <= 0 )
				{
					System.out.println( src+" は見つかりませんでした。" );

					int error_img[] = new int[width*height];
					for( int i = 0; i < error_img.length; i++ )
					{
						error_img[i] = 0xFFFF0000;
					}

					src_image = Toolkit.getDefaultToolkit().createImage(
						new MemoryImageSource(
							width,
							height,
							error_img,
							0,
							width
						)
					);
				}

				ImageCutter ic = new ImageCutter( src_image );
				for( int i = 0; i < children.size(); i++ )
				{
					// The cast expects every child to be a cut tag; any other child throws
					// ClassCastException.
					TagCut t = ( TagCut )children.elementAt( i );

					Image image = ic.createImage( t.x, t.y, t.w, t.h );

					// Without an id the image is added with the slot left to imageBox.
					if( t.id != -1 )
					{
						imageBox.add( image, t.types, t.id );
					}
					else
					{
						imageBox.add( image, t.types );
					}
				}
			}
			String getTagName() { return "img"; }
		}
		class TagCut extends Tag
		{
			int x, y = 0, w, h;

			/**
			 * Which of eight variants imageBox keeps; index 0 is always on. rx adds 1, ry adds 2,
			 * rxy and half add 1 to 3, r90 adds 4, and all sets all eight. Unknown values add
			 * nothing.
			 */
			boolean types[];
			TagCut( String parameter )
			{
				super( parameter );

				x = 0; y = 0; w = 1; h = 1;
				types = new boolean[]{true,false,false,false,false,false,false,false};
			}
			void setWhile( String k, String v )
			{
				if( k.equals( "bounds" ) )
				{
					StringTokenizer st = new StringTokenizer( v, " ," );
					// Needs exactly four numbers separated by spaces or commas, such as
					// bounds='0,16,32,32'; any other count keeps 0,0,1,1. Unlike ehit bounds, they
					// are not passed through FP.intToFPInt, and a non-numeric value throws.
					if( st.countTokens() != 4 ) return;
					x = Integer.parseInt( st.nextToken() ); y = Integer.parseInt( st.nextToken() );
					w = Integer.parseInt( st.nextToken() ); h = Integer.parseInt( st.nextToken() );
				}
				else if ( k.equals( "type" ) )
				{
					if		( v.equals( "rx" )   ){	types[0] = true;types[1] = true;	}
					else if	( v.equals( "ry" )   ){	types[0] = true;types[2] = true;	}
					else if	( v.equals( "rxy" )  ){	types[0] = true;types[1] = true; types[2] = true; types[3] = true;}
					else if	( v.equals( "r90" )  ){	types[0] = true;types[4] = true;	}
					else if	( v.equals( "half" ) ){	types[0] = true;types[1] = true; types[2] = true; types[3] = true;}
					else if ( v.equals( "all" )  ){	types[0] = true;types[1] = true; types[2] = true; types[3] = true; types[4] = true; types[5] = true; types[6] = true; types[7] = true;}
				}
				else
				{
					super.setWhile( k, v );
				}
			}
			String getTagName()
			{
				return "cut";
			}
		}

		/**
		 * Gathers the animations of its ap children into one AnimationGroup.
		 */
		class TagAnimGroup extends ParentTag
		{
			/**
			 * Set from drate with no catch, so a bad number throws.
			 */
			int directionRate = 1;
			TagAnimGroup( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				if( k.equals( "drate" ) )
				{
					directionRate = Integer.parseInt( v );
				}
				else
				{
					super.setWhile( k, v );
				}
			}

			void finish()
			{
				super.finish();
				// An animgroup with no children registers nothing, not even an empty group.
				if( children.size() <= 0 ) return;

				AnimationGroup group = new AnimationGroup( children.size() );
				group.setDirectionRate( directionRate );
				for( int i = 0; i < children.size(); i++ )
				{
					// Only ap children are added, though the group was sized for all children.
					if ( children.elementAt( i ) instanceof TagAP )
					{
						group.add( ( ( TagAP )children.elementAt( i ) ).animation );
					}
				}

				if( id != -1 ) animationGroupBox.add( group, id );
				else animationGroupBox.add( group );
			}
			String getTagName()
			{
				return "animgroup";
			}
		}

		// 【ＡＮＩＭＡＴＩＯＮ　ＰＡＴＴＥＲＮ】
		class TagAP extends ParentTag
		{
			/**
			 * Set in finish; stays null when the ap has no children.
			 */
			Animation animation;
			TagAP( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				super.setWhile( k, v );
			}

			/**
			 * The frame images must already be registered, so img tags have to come earlier in the
			 * data.
			 */
			void finish()
			{
				super.finish();
				if( children.size() <= 0 ) return;

				animation = new Animation( children.size() );

				Image image = null;
				// Frame image ids count on from the previous frame: an af with id sets it, and one
				// without takes the previous id plus one. Example: af id=10, af, af gives images
				// 10, 11, 12. If the first af has no id, it gets 1, since the count starts at 0.
				int img_id = 0;
				for( int i = 0; i < children.size(); i++ )
				{
					if( children.elementAt( i ) instanceof TagAF )
					{
						TagAF af = ( TagAF )children.elementAt( i );
						if( af.id != -1 ) img_id = af.id;
						else img_id++;

						image = getImage( img_id, af.type );

						animation.addFrame( image, af.time );
					}
				}
			}
			String getTagName() { return "ap"; }
		}
		class TagAF extends Tag
		{
			int type = 0;
			/**
			 * Default frame time when there is no time attribute.
			 */
			int time = 64;
			TagAF( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				// Unknown type names leave type at 0.
				if( k.equals( "type" ) )
				{
					if		( v.equals( "normal" ) )	type = ImageBox.TYPE_NORMAL;
					else if	( v.equals( "rx" )   )		type = ImageBox.TYPE_RX;
					else if	( v.equals( "ry" )   )		type = ImageBox.TYPE_RY;
					else if	( v.equals( "rxy" )  )		type = ImageBox.TYPE_RXY;
					else if	( v.equals( "r90" )  )		type = ImageBox.TYPE_R90;
					else if	( v.equals( "r90rx" ) )		type = ImageBox.TYPE_R90_RX;
					else if	( v.equals( "r90ry" ) )		type = ImageBox.TYPE_R90_RY;
					else if ( v.equals( "r90rxy" ) )	type = ImageBox.TYPE_R90_RXY;
				}
				else if ( k.equals( "time" )  )
				{
					try
					{
						time = Integer.parseInt( v );
					}
					catch( NumberFormatException e )
					{
						// A bad time prints this message and keeps the earlier value.
						System.out.println( "time に数値以外の値は代入出来ません。" );
					}
				}
				else
				{
					super.setWhile( k, v );

				}
			}
			String getTagName() { return "af"; }
		}

		/**
		 * Builds one Existence from an existence tag and registers it in existenceBox.
		 */
		class TagExistence extends ParentTag
		{
			String str_class;
			/**
			 * Made by the class attribute, and every other attribute writes into it. Attributes
			 * are applied in tag order, so class must come first.
			 */
			Existence existence;
			TagExistence( String parameter )
			{
				super( parameter );
			}
			void setWhile( String k, String v )
			{
				try
				{
					Player player = null;
					Ground ground = null;

					// Recomputed for each attribute, so map and mapscansize take effect only once
					// class=ground has been read; before that they fall through to the base and
					// are dropped.
					if ( existence instanceof Player )
					{
						player = ( Player )existence;
					}
					else if ( existence instanceof Ground )
					{
						ground = ( Ground )existence;
					}

					if(  k.equals( "class" ) )
					{
						// Any unknown class value still gives a plain Existence.
						if		( v.equals( "player" ) )		existence = new Player();
						else if ( v.equals( "sakanahead" ) )	existence = new SakanaHead();
						else if ( v.equals( "ground" ) )		existence = new Ground();
						else									existence = new Existence();
					}
					// マップ
					else if ( k.equals( "map" ) && ( ground != null ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						// One short per number separated by spaces or commas: map='1,0,2' gives
						// {1,0,2}. Values outside the short range wrap in the cast.
						short map[] = new short[st.countTokens()];
						for( int i = 0; i < map.length; i++ )
						{
							map[i] = ( short )Integer.parseInt( st.nextToken() );
						}
						ground.map = map;
					}
					else if ( k.equals( "mapscansize" )	&& ( ground != null ) )
					{
							ground.mapScansize = Integer.parseInt( v );
					}
					else if( k.equals( "size" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						if( st.countTokens() != 2 ) return;
						int w = Integer.parseInt( st.nextToken() );
						int h = Integer.parseInt( st.nextToken() );

						// size, speed, interval and bomberscale go through FP.intToFPInt, while
						// direction, hitpoint, attackpoint and score are stored as written.
						w = FP.intToFPInt( w );
						h = FP.intToFPInt( h );

						existence.setSize( w, h );
					}
					else if ( k.equals( "speed" ) )
					{
						int speed = FP.intToFPInt( Integer.parseInt( v ) );
						existence.setSpeed( speed );
					}
					else if ( k.equals( "direction" ) )
					{
						int direction = Integer.parseInt( v );
						existence.setDirection( direction );
					}
					else if ( k.equals( "rendcase" ) )
					{
						// Unknown values leave routeEndCase unchanged, and the same holds for
						// actiontype.
						if		( v.equals( "loop" ) )		existence.routeEndCase = Existence.REND_LOOP;
						else if	( v.equals( "drift" )   )	existence.routeEndCase = Existence.REND_DRIFT;
						else if	( v.equals( "stop" )   )	existence.routeEndCase = Existence.REND_STOP;
					}
					else if ( k.equals( "interval" ) )
					{
						int interval = Integer.parseInt( v );
						existence.interval = FP.intToFPInt( interval );
					}
					else if ( k.equals( "actiontype" ) )
					{
						if		( v.equals( "drift" ) )		existence.setActionType( Existence.ACT_DRIFT );
						else if	( v.equals( "normal" ) )	existence.setActionType( Existence.ACT_NORMAL );
						else if	( v.equals( "slave" ) )		existence.setActionType( Existence.ACT_SLAVE );
						else if ( v.equals( "sally" ) )		existence.setActionType( Player.ACT_SALLY );
					}
					else if ( k.equals( "animationgroup" ) )
					{
						int animation_group_id = Integer.parseInt( v );
						// The group must have been registered earlier by an animgroup tag with
						// this id.
						AnimationGroup group = getAnimationGroup( animation_group_id );
						existence.setFigure( group );
					}
					else if ( k.equals( "hitpoint" ) )
					{
						existence.hitPoint = Integer.parseInt( v );
					}
					else if ( k.equals( "attackpoint" ) )
					{
						existence.attackPoint = Integer.parseInt( v );
					}
					else if ( k.equals( "bomberscale" ) )
					{
						int bomber_scale = FP.intToFPInt( Integer.parseInt( v ) );
						existence.setExplosionScale( bomber_scale );
					}
					else if ( k.equals( "earth" ) )
					{
						existence.attribute.earth = v.equals( "true" );
					}
					else if ( k.equals( "transparent" ) )
					{
						existence.transparent = v.equals( "true" );
					}
					else if ( k.equals( "unbreakable" ) )
					{
						existence._is_unbreakable = v.equals( "true" );
					}
					else if ( k.equals( "score" ) )
					{
						existence.setScore( Integer.parseInt( v ) );
					}
					else
					{
						super.setWhile( k, v );
					}


				}
				catch( NumberFormatException e ) {}
			}
			void finish()
			{
				// Attributes are parsed only now, after all children have finished, because this
				// tag is queued at its closing tag.
				super.finish();

				Vector hits = new Vector();			// TagEHit
				Vector eas = new Vector();			// TagEA
				Vector events = new Vector();		// TagER, TagEM
				Vector slaves = new Vector();		// TagES


				print( "children:" + children.size() );

				for( int i = 0; i < children.size(); i++ )
				{
					Tag tag = ( Tag )children.elementAt( i );

					if		( tag instanceof TagEHit )	hits.addElement( tag );
					else if	( tag instanceof TagEA )	eas.addElement( tag );
					else if	( ( tag instanceof TagER )
						||	  ( tag instanceof TagEM ) )	events.addElement( tag );
					else if ( tag instanceof TagES )	slaves.addElement( tag );
				}


				// Only the first ehit counts; later ones are ignored.
				if( hits.size() > 0 )
				{
					TagEHit hit = ( TagEHit )hits.elementAt( 0 );
					existence.setRelativeRect( hit.x, hit.y, hit.w, hit.h );
					print( "hit:" + hit.w + "," + hit.h );
				}

				// ea children are used only when the existence is a Ground.
				if( ( eas.size() > 0 ) && ( existence instanceof Ground ) )
				{
					Ground map = ( Ground )existence;
					for( int i = 0; i < eas.size(); i++ )
					{
						TagEA tag = ( TagEA )eas.elementAt( i );
						map.arrangeBox.add( tag.arrange );
					}
				}

				// Routes and music events share one box, sized to their count, in document order,
				// and the object starts at the first entry.
				if( events.size() > 0 )
				{
					EEventBox box = new EEventBox( events.size() );
					for( int i = 0; i < events.size(); i++ )
					{
						Tag tag = ( Tag )events.elementAt( i );
						if ( tag instanceof TagER )
						{
							box.add( ( ( TagER )tag ).route );
						}
						else if ( tag instanceof TagEM )
						{
							box.add( ( ( TagEM )tag ).musicEvent );
						}
					}

					existence.eventBox = box;
					existence.routeIndex = 0;
				}

				// Slaves form a chain: the first follows this object, and each later one follows
				// the slave before it.
				if ( slaves.size() > 0 )
				{
					Existence master = this.existence;
					for( int i = 0; i < slaves.size(); i++ )
					{
						TagES tag = ( TagES )slaves.elementAt( i );
						// The es tag's own id attribute picks the kind, so that existence must be
						// registered earlier in the data; if nothing comes back, the process exits
						// with status 1.
						Existence slave = createGameObject( tag.id );

						if( slave == null )
						{
							System.out.println( "slave の指定が間違っています" );
							System.exit( 1 );
						}

						slave.setSlave( master );
						master = slave;
					}
				}


				// Example: <existence name=サカナ> with no id gets PL_SAKANA (0). A name
				// existenceIndexOf does not know keeps -1, and the box picks the slot.
				if( id == -1 )
				{
					id = existenceIndexOf( name );
				}
				if( id != -1 )
				{
					existence.setNameId( id );
					getExistenceBox().add( existence, id );
				}
				else
				{
					getExistenceBox().add( existence );
				}
			}
			String getTagName() { return "existence"; }
		}

		class TagEHit extends Tag
		{
			/**
			 * Without bounds, the defaults 0,0,1,1 are kept as written, while given bounds go
			 * through FP.intToFPInt.
			 */
			int x, y = 0, w, h;
			TagEHit( String parameter )
			{
				super( parameter );
				x = 0; y = 0; w = 1; h = 1;
			}
			void setWhile( String k, String v )
			{
				if( k.equals( "bounds" ) )
				{
					StringTokenizer st = new StringTokenizer( v, " ," );
					if( st.countTokens() != 4 ) return;
					x = Integer.parseInt( st.nextToken() ); y = Integer.parseInt( st.nextToken() );
					w = Integer.parseInt( st.nextToken() ); h = Integer.parseInt( st.nextToken() );

					x = FP.intToFPInt( x ); y = FP.intToFPInt( y );
					w = FP.intToFPInt( w ); h = FP.intToFPInt( h );
				}
				else
				{
					super.setWhile( k, v );
				}
			}
			String getTagName() { return "ehit"; }
		}
		// TagEvent Ｓｌａｖｅ
		class TagES extends Tag
		{
			int nameID, interval;
			TagES( String parameter )
			{
				super( parameter );
			}
			/**
			 * Bad numbers are dropped.
			 */
			void setWhile( String k, String v )
			{
				try
				{
					if( k.equals( "nameid" ) )
					{
						nameID = Integer.parseInt( v );
					}
					else if ( k.equals( "interval" ) )
					{
						interval = Integer.parseInt( v );
						interval = FP.intToFPInt( interval );
					}
					else
					{
						super.setWhile( k, v );
					}
				}
				catch( NumberFormatException e ) {}
			}
			String getTagName() { return "es"; }
		}
		// TagEvent ArrangeX
		class TagEA extends Tag
		{
			/**
			 * Required: finish calls className.equals, so an ea without class throws
			 * NullPointerException.
			 */
			String className;
			Arrange arrange;

			int groupID, x, y;

			int nameID, initX, initY;

			int w, h;
			TagEA( String parameter )
			{
				super( parameter );
				// Arrange.NULL until finish builds the real arrangement.
				arrange = Arrange.NULL;
			}
			void setWhile( String k, String v )
			{
				try
				{
					if( k.equals( "class" ) )
					{
						className = v;
					}
					else if ( k.equals( "groupid" ) )
					{
						groupID = Integer.parseInt( v );
					}
					else if ( k.equals( "nameid" ) )
					{
						nameID = Integer.parseInt( v );
					}
					else if ( k.equals( "loc" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						// loc, initloc and size each need exactly two numbers, else they keep
						// their earlier values. None of them go through FP.intToFPInt.
						if( st.countTokens() != 2 ) return;
						x = Integer.parseInt( st.nextToken() );
						y = Integer.parseInt( st.nextToken() );
					}
					else if ( k.equals( "initloc" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						if( st.countTokens() != 2 ) return;
						initX = Integer.parseInt( st.nextToken() );
						initY = Integer.parseInt( st.nextToken() );
					}
					else if( k.equals( "size" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						if( st.countTokens() != 2 ) return;
						w = Integer.parseInt( st.nextToken() );
						h = Integer.parseInt( st.nextToken() );
					}
					else
					{
						super.setWhile( k, v );
					}
				}
				catch( NumberFormatException e ) {}
			}
			public void finish()
			{
				super.finish();

				// ArrangedExistence takes nameID and the start position. ArrangedHitArea takes the
				// start position and size instead, and any other class gets a plain Arrange from
				// groupID and loc.
				if ( className.equals( "ArrangedExistence" ) )
				{
					this.arrange = new ArrangedExistence
												(	groupID,
													x, y,
													nameID,
													initX, initY
												);
				}
				else if ( className.equals( "ArrangedHitArea" ) )
				{
					this.arrange = new ArrangedHitArea
												(	groupID,
													x, y,
													initX, initY,
													w, h
												);
				}
				else
				{
					arrange = new Arrange( groupID, x, y );
				}
			}
			String getTagName() { return "ea"; }
		}
		// TagEvent Ｒｏｕｔｅ
		class TagER extends ParentTag
		{
			String className;
			Route route;
			TagER( String parameter )
			{
				super( parameter );

				// Made up front so that setWhile can write into it while attributes are parsed.
				route = new Route();
			}
			void setWhile( String k, String v )
			{
				try
				{
					if( k.equals( "loc" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						if( st.countTokens() != 2 ) return;
						int x = Integer.parseInt( st.nextToken() );
						int y = Integer.parseInt( st.nextToken() );

						// loc goes through FP.intToFPInt, but speed and wait do not.
						x = FP.intToFPInt( x );
						y = FP.intToFPInt( y );

						route.setLocation( x, y );
					}
					else if ( k.equals( "movetype" ) )
					{
						route.setMoveType( v );
					}
					else if ( k.equals( "speed" ) )
					{
						int speed = Integer.parseInt( v );
						route.setSpeed( speed );
					}
					else if ( k.equals( "wait" ) )
					{
						int wait = Integer.parseInt( v );
						route.wait = wait;
					}
					else
					{
						super.setWhile( k, v );
					}
				}
				catch( NumberFormatException e )
				{
					// A non-numeric speed or wait becomes -1, and bad loc numbers are dropped.
					if( k.equals( "speed" ) )
					{
						route.setSpeed( -1 );
					}
					else if ( k.equals( "wait" ) )
					{
						route.setWait( -1 );
					}
				}
			}
			public void finish()
			{
				super.finish();

				Vector weaponTags = new Vector();

				// rw children are queued before this tag, so their weapons are complete by now.
				for( int i = 0; i < children.size(); i++ )
				{
					Tag tag = ( Tag )children.elementAt( i );

					if ( tag instanceof TagRW )
					{
						weaponTags.addElement( tag );
					}
				}
				if( weaponTags.size() > 0 )
				{
					Weapon weapons[] = new Weapon[weaponTags.size()];
					for( int i = 0; i < weapons.length; i++ )
					{
						weapons[i] = ( ( TagRW )weaponTags.elementAt( i ) ).weapon;
					}
					// Without rw children, route.weapons keeps what Route gives it.
					route.weapons = weapons;
				}
			}
			String getTagName() { return "er"; }
		}
		// TagEvent Ｍｕｓｉｃ
		class TagEM extends Tag
		{
			String className;
			MusicEvent musicEvent;
			TagEM( String parameter )
			{
				super( parameter );

				musicEvent = new MusicEvent();
			}
			void setWhile( String k, String v )
			{
				if( k.equals( "loop" ) )
				{
					musicEvent.loop = v.equals( "true" );
				}
				else if ( k.equals( "stop" ) )
				{
					musicEvent.stop = v.equals( "true" );
				}
				else
				{
					super.setWhile( k, v );
				}
			}
			public void finish()
			{
				super.finish();

				// super.finish must run first so that id holds the parsed id attribute, or -1.
				musicEvent.id = this.id;
			}
			String getTagName() { return "em"; }
		}
		// TagWeapon
		class TagRW extends Tag
		{
			String className;
			Weapon weapon;
			TagRW( String parameter )
			{
				super( parameter );

				weapon = new Weapon();
			}
			void setWhile( String k, String v )
			{
				try
				{
					// init is accepted and ignored.
					if( k.equals( "init" ) )
					{
					}
					else if ( k.equals( "count" ) )
					{
						weapon.count = Integer.parseInt( v );
						// The counter starts equal to count.
						weapon.counter = weapon.count;
					}
					else if ( k.equals( "timer" ) )
					{
						weapon.timer = Integer.parseInt( v );
					}
					else if ( k.equals( "cycle" ) )
					{
						weapon.cycle = Integer.parseInt( v );
					}
					else if ( k.equals( "reload" ) )
					{
						weapon.reloadTime = Integer.parseInt( v );
					}
					else if ( k.equals( "group" ) )
					{
						weapon.groupID = Integer.parseInt( v );
					}
					else if ( k.equals( "loc" ) )
					{
						StringTokenizer st = new StringTokenizer( v, " ," );
						if( st.countTokens() != 2 ) return;
						int x = Integer.parseInt( st.nextToken() );
						int y = Integer.parseInt( st.nextToken() );

						weapon.x = FP.intToFPInt( x );
						weapon.y = FP.intToFPInt( y );
					}
					else if ( k.equals( "speed" ) )
					{
						weapon.speed = Integer.parseInt( v );
					}
					else if ( k.equals( "dir" ) )
					{
						weapon.direction = Integer.parseInt( v );
					}
					else if ( k.equals( "nwaycount" ) )
					{
						weapon.nWayCount = Integer.parseInt( v );
					}
					else if ( k.equals( "nwayangle" ) )
					{
						weapon.nWayAngle = Integer.parseInt( v );
					}
					else if ( k.equals( "circlecount" ) )
					{
						weapon.circleCount = Integer.parseInt( v );
					}
					else if ( k.equals( "circleodd" ) )
					{
						weapon.circleOdd = v.equals( "true" );
					}
					else
					{
						super.setWhile( k, v );
					}
				}
				catch( NumberFormatException e )
				{
				}
			}
			public void finish()
			{
				super.finish();

				// groupID ends as GE_OPTION whatever the group attribute said; nameID comes from
				// the name, and is -1 when existenceIndexOf does not know it.
				weapon.groupID = GE_OPTION;
				weapon.nameID = existenceIndexOf( name );
			}
			String getTagName() { return "rw"; }
		}


		final int WORK_IMAGE	= 0;
		final int WORK_PX		= 1;
		final int WORK_IMAGE_CUT= 2;
		final int WORK_ANIMATION= 3;
		final int WORK_SOUND	= 4;
		final int WORK_BGM		= 5;
		final int WORK_EXISTENCE= 6;
		final int WORK_FILE		= 7;
		final String STR_WORK[] =
			{ 
			"IMAGE 画像の読み込み",
			"PX 画像の int 配列化",
			"IMAGE_CUT 画像の切り出し",
			"ANIMATION アニメーションの読み込み",
			"SOUND 効果音の読み込み",
			"BGM 音楽の読み込み",
			"EXISTENCE モデルの読み込み",
			"FILE ファイルの読み込み",
			};

		/**
		 * The queue of tags to finish. addFile, addText and analysisText append to it, and step
		 * finishes the tags one at a time in this order, so each tag can rely on everything queued
		 * before it. ready replaces this vector.
		 */
		Vector tags = new Vector();

		MediaTracker mediaTracker;

		Application component;
		/**
		 * Position of the next tag step will finish.
		 */
		int index;
		public boolean compleat;
		public int scene_id;



		Loader( Application component )
		{
			this.component = component;


			// The editor has no Application, so its images are tracked on a bare Canvas.
			mediaTracker = new MediaTracker( component != null ? component : new Canvas() );

			// Leaves an empty queue for addFile and addText.
			ready();
		}


		/**
		 * Scans markup and turns each <...> into a tag object. Leaf tags are queued at once and
		 * parent tags at their closing tag, so children always come before their parent. A file
		 * tag is read and parsed on the spot, so its tags land at that point in the queue.
		 */
		void analysisText( String text )
		{
			// ＴＥＸＴ　ＡＮＡＬＹＳＩＳ     【   ＸＭＬライクなタグ情報からなるテキストを解析	    		】
			ParentTag root_tag = new ParentTag( "<parent>" );

			Tag next_tag = null;
			String tagName = "";
			int tmp = 0, j = 0;

			// Quotes outside tags toggle comment mode, and a < inside a comment is ignored. A
			// whole <...> is skipped in one jump, so quotes inside a tag never reach this toggle.
			boolean is_open = true;
			for( int i = 0; i < text.length(); i++ )
			{
				if( text.charAt( i ) == Tag.COMMENT_SEPARATOR )
				{
					is_open = ( is_open == false );
				}
				if( is_open )
				{
					if( text.charAt( i ) == '<' )
					{
						// The first > ends the tag even inside a quoted value, so attribute values
						// must not contain >. A missing > ends the process.
						tmp = text.indexOf( '>', i + 1 );
						if( tmp == -1 ) error( "analysisText() '>' がありません。" );
						tagName = text.substring( i, tmp + 1 );
						i = tmp;

						// Kinds are found with indexOf on the whole tag string, and the first
						// match wins, so a name merely beginning with a listed one, such as
						// <earth, counts as ea.
						next_tag = null;
						// Only the current parent's closing tag is recognised; closing tags of
						// leaf tags or of other parents match no branch and are dropped.
						if( tagName.indexOf( "</" + root_tag.getTagName() ) >= 0 )
						{
							//	閉じたタグを登録し、その後、親に戻る
							tags.addElement( root_tag );
							root_tag = root_tag.parent;
						}
						else if ( tagName.indexOf( "<existence" ) >= 0 )		next_tag = new TagExistence( tagName );
						else if ( tagName.indexOf( "<animgroup" ) >= 0 )	next_tag = new TagAnimGroup( tagName );
						else if ( tagName.indexOf( "<sound" ) >= 0 )		next_tag = new TagSound( tagName );
						else if ( tagName.indexOf( "<ehit" ) >= 0 )			next_tag = new TagEHit( tagName );
						else if	( tagName.indexOf( "<ea" ) >= 0 )			next_tag = new TagEA( tagName );
						else if	( tagName.indexOf( "<er" ) >= 0 )			next_tag = new TagER( tagName );
						else if	( tagName.indexOf( "<em" ) >= 0 )			next_tag = new TagEM( tagName );
						else if	( tagName.indexOf( "<es" ) >= 0 )			next_tag = new TagES( tagName );
						else if ( tagName.indexOf( "<rw" ) >= 0 )			next_tag = new TagRW( tagName );
						else if ( tagName.indexOf( "<file" ) >= 0 )			new TagFile( tagName ).finish();
						else if ( tagName.indexOf( "<img" ) >= 0 )			next_tag = new TagImage( tagName );
						else if ( tagName.indexOf( "<cut" ) >= 0 )			next_tag = new TagCut( tagName );
						else if ( tagName.indexOf( "<ap" ) >= 0 )			next_tag = new TagAP( tagName );
						else if ( tagName.indexOf( "<af" ) >= 0 )			next_tag = new TagAF( tagName );
						if( next_tag != null )
						{
							//	自分の子にインスタンスを追加、その後、子に成り上がる
							root_tag.children.addElement( next_tag );
							next_tag.parent = root_tag;
							// A parent becomes the current parent; a leaf is queued now.
							if( next_tag instanceof ParentTag ) root_tag = ( ParentTag )next_tag;
							else tags.addElement( next_tag );
							j = 0;
						}
					}
				}
			}
		}

		public void ready()
		{
			index = 0;
			tags = new Vector();

			compleat = false;
		}

		public void step()
		{
			// Completion is checked before finishing, so n queued tags take n+1 calls. A file tag
			// finished here can enlarge the queue and push completion further.
			compleat = ( getLoadState() >= 100 );
			if( compleat )
			{
				print( "100% Load is compleat!" );
				return;
			}
			Tag tag = ( Tag )tags.elementAt( index );
			print( tag.getTagName() + " " );
			tag.finish();

			index++;
		}

		public void addText( String text )
		{
			TagText tag = new TagText();

			tag.text = text;

			tags.addElement( tag );
		}

		public void addFile( String src )
		{
			TagFile tag = new TagFile();

			tag.src = src;

			tags.addElement( tag );
		}

		/**
		 * Percentage of queued tags finished, by integer division: 3 of 8 gives 37. It reaches 100
		 * only when index equals the size, and an empty queue counts as done.
		 */
		public int getLoadState()
		{
			if( tags.size() == 0 ) return 100;
			return ( ( index ) * 100 ) / tags.size();
		}
		public String getCurrentWork()
		{
			// A single space when no tag is pending.
			if( ( index < 0 ) || ( tags.size() <= index ) ) return " ";
			return ( ( Tag )tags.elementAt( index ) ).getTagName();
		}

	}

	/**
	 * An absolute file path (the editor's 開く) names that file. Anything else is resolved by
	 * Class.getResource, so a name without a leading '/' is relative to this class's package. A
	 * missing resource ends the program.
	 */
	public URL getResource( String src )
	{
		URL url = getClass().getResource( src );
		File file = new File( src );
		// An absolute path to an existing file wins even when the class resource was also found.
		if ( file.isAbsolute() && file.isFile() )
		{
			try
			{
				url = file.toURI().toURL();
			}
			catch( MalformedURLException e )
			{
				error( "getResource() " + src, e );
			}
		}
		// error ends the process, so null is never returned.
		if ( url == null )
		{
			error( "getResource() unexist=" + src );
		}
		else
		{
			print( "getResource() url=" + url );
		}
		return url;
	}

	public static void error( String text, Exception e )
	{
		print( "error:" + text + " e=" + e );
		if( e != null ) e.printStackTrace();
		// Exit status 1. Callers rely on error not returning, for example getResource, which
		// returns url only when one was found.
		System.exit( 1 );
	}
	public static void error( String text )
	{
		error( text, null );
	}

	public static void print( String text )
	{
		System.out.println( text );
	}
}
