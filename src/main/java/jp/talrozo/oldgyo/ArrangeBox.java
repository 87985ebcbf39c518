package jp.talrozo.oldgyo;

import jp.talrozo.oldgyo.application.MyComparable;

/**
 * 配置を管理するクラス
 */
public class ArrangeBox {
	/**
	 * Empty slots hold Arrange.NULL, never null. add() and set() turn a null argument into NULL.
	 */
	Arrange[] box;
	// 次にArrange を追加するインデックス
	int addIndex;

	/** コンストラクタ */
	public ArrangeBox(int p_size) {
		box = new Arrange[p_size];
		addIndex = 0;

		// 要素をすべて Arrange.NULL にする
		for (int i = 0; i < size(); i++)
		{
			box[i] = Arrange.NULL;
		}
	}
	// 自分自身のコピーを返す
	public Object clone() {
		// The copy is filled by add() in order, so its addIndex ends at size() rather than at this
		// box's addIndex.
		ArrangeBox newBox = new ArrangeBox(size());
		for (int i = 0; i < newBox.size(); i++)
		{
			newBox.add((Arrange)get(i).clone());
		}
		return newBox;
	}

	// バブルソート arrange.compareTo(Arrange) を使う
	public void sort(MyComparable[] p_arrays)
	{
		// Sorts in place by compareTo, with NULL entries ending last. Equal elements may change
		// order.
		for (int i = 0; i < p_arrays.length - 1; i++)
		{
			for (int j = i + 1; j < p_arrays.length; j++)
			{
				if(0 < p_arrays[i].compareTo(p_arrays[j]))
				{
					MyComparable local = p_arrays[i];
					p_arrays[i] = p_arrays[j];
					p_arrays[j] = local;
				}
			}
		}
	}

	/**
	 * Arrange オブジェクトを配置する
	 * @param p_arrange 配置する Arrange オブジェクト
	 * @return int 配置した場所のインデックス
	 */
	public int add(Arrange p_arrange)
	{
		// 箱が一杯な場合
		if (addIndex >= size())
		{
			// 全要素のソート
			sort(box);

			/* 次に追加するインデックスを設定する
			 * sort() で Arrange.NULL は後ろに集まるので
			 * 最初の Arrange.NULL の場所を探す
			 */
			int nullIndex = indexOf(Arrange.NULL);

			// No NULL after sorting means every slot is used. Setting addIndex to size() makes the
			// check below enlarge the box.
			if (nullIndex == -1)
			{
				// null が無い場合、自動的に箱を拡大する
				addIndex = size();
			}
			else
			{
				// 次に追加するインデックスを設定
				addIndex = nullIndex;
			}
			// Debug trace: F is an empty slot, T a used one, and an arrow precedes the next write
			// slot.
			System.out.println("ArrangeBox: sort");
			for (int i = 0; i < size(); i++)
			{
				if (i == addIndex) System.out.print(" →");
				if (get(i).equals(Arrange.NULL))
				{
					System.out.print(" F");
				}
				else
				{
					System.out.print(" T");
				}

			}
			// null が無かった場合
			if (addIndex >= size()) enlargement();
		}

		// Stored as NULL so that searches calling equals() on each slot never meet null.
		if(p_arrange == null) p_arrange = Arrange.NULL;
		box[addIndex] = p_arrange;
		addIndex++;
		return addIndex - 1;
	}

	// p_index = Arrange を追加するインデックス
	public int add(Arrange p_arrange, int p_index)
	{
		// An index at or past size() takes the full-box path: sort, then reuse the first NULL or
		// enlarge. A lower index leaves the next write position where it was, so later add() calls
		// do not overwrite used slots.
		int next = addIndex;
		addIndex = p_index;
		int index = add(p_arrange);
		if (addIndex < next) addIndex = next;
		return index;
	}
	// インデックスp_index にある Arrange を p_arrange に変更する
	public void set(Arrange p_arrange, int p_index)
	{
		if(p_arrange == null) p_arrange = Arrange.NULL;
		box[p_index] = p_arrange;
	}
	/**
	 * Box の中にある p_index で指された場所を Arrange.NULL に変更する
	 * @param p_index
	 */
	public void delete(int p_index)
	{
		box[p_index] = Arrange.NULL;
	}
	/**
	 * 最初にある p_groupID p_x p_y を Arrange.NULL に変更する
	 * @param p_groupID
	 * @param p_x
	 * @param p_y
	 */
	public int delete(int p_groupID, int p_x, int p_y)
	{
		int index = indexOf(p_groupID, p_x, p_y);
		if (index == -1)
		{
			return -1;
		}
		else
		{
			delete(index);
			return index;
		}
	}
	/**
	 * 指定されたインデックスが示す、Arrange を取り出す
	 * @param p_index Arrange のインデックス
	 * @return Arrange
	 */
	public Arrange get(int p_index)
	{
		return box[p_index];
	}
	/**
	 * 最初にある p_groupID p_x p_y が示す、Arrange を取り出す
	 * @param p_groupID int
	 * @param p_x int
	 * @param p_y int
	 * @return Arrange 見つからない場合は null を返す
	 */
	public Arrange get(int p_groupID, int p_x, int p_y){
		int i = indexOf(p_groupID, p_x, p_y);
		if(i == -1) return null;
		return get(i);
	}

	// 追加または上書きする
	public int addOrSet(Arrange p_arrange) {
		// 既にデータが存在する場合はセットする
		int i = lastIndexOf(p_arrange);
		int j;
		// The match is by groupID, x and y only, so an overwrite also replaces subclass fields
		// such as nameID.
		if (i != -1)
		{
			System.out.println("ArrangeBox: 上書き");
			set(p_arrange, i);
			j = i;
		}
		else
		{
			System.out.println("ArrangeBox: 追加");
			j = add(p_arrange);
		}
		return j;
	}
	/**
	 * 箱に入ってる Arrange の配置場所の数
	 * @return int
	 */
	public int size()
	{
		return box.length;
	}
	/**
	 * 内部で使用している拡張メソッド
	 */
	void enlargement()
	{
		// 新しい箱を作る
		Arrange[] newBox = new Arrange[box.length * 2];
		// New slots are set to NULL before copying, so the added half reads as empty. For example,
		// 4 slots become 8, slots 4..7 are NULL, and addIndex becomes 4.
		for (int i = 0; i < newBox.length; i++)
		{
			newBox[i] = Arrange.NULL;
		}
		System.arraycopy(box, 0, newBox, 0, box.length);
		addIndex = box.length;
		box = newBox;
		System.out.println("増築 size:" + size());
	}

	public int lastIndexOf(int id, int x, int y){
		// The searches return -1 until addIndex > 0. lastIndexOf scans only below addIndex, while
		// indexOf scans the whole box.
		if (addIndex <= 0) return -1;
		for (int i = addIndex - 1; i >= 0; i--)
		{
			Arrange tmp = box[i];
			if(tmp.groupID == id && tmp.x == x && tmp.y == y) return i;
		}
		return -1;
	}
	public int indexOf(int id, int x, int y){
		if (addIndex <= 0) return -1;
		for (int i = 0; i < size(); i++)
		{
			Arrange tmp = box[i];
			if(tmp.groupID == id && tmp.x == x && tmp.y == y) return i;
		}
		return -1;
	}
	public int indexOf(Arrange p_arrange){
		if(p_arrange == null) return -1;
		if (addIndex <= 0) return -1;
		// equals() casts to Arrange. Every slot holds one because null is never stored.
		for (int i = 0; i < size(); i++)
		{
			if(box[i].equals(p_arrange)) return i;
		}
		return -1;
	}
	public int lastIndexOf(Arrange p_arrange){
		if (addIndex <= 0) return -1;
		for (int i = addIndex - 1; i >= 0; i--)
		{
			if(box[i].equals(p_arrange)) return i;
		}
		return -1;
	}
}
