/*
 * Checks whether a stored input pattern appears in a circular input history. The scan walks
 * backward from the newest entry for at most limit slots, and compleat records whether every
 * pattern entry matched, from last to first.
 */
package jp.talrozo.oldgyo;

class Command {
	int		limit;
	short[]	command;
	boolean	compleat;

	public Command( int limit,short[] com ) {
		compleat = false;
		this.limit = limit;
		this.command = com;
	}

	/** 指定されたコマンド履歴が入力されたかチェックします. */
	public void checkCommand( short[] hist,int histIndex ) {
		int index = command.length-1;
		compleat = false;
		// Two steps back in total: with length 8 and histIndex 0, hidx becomes 7, and the first
		// slot read is 6.
		int hidx = ( histIndex-1+hist.length )%hist.length;
		for( int t=0; t<limit; t++ ) {
			hidx = ( hidx-1+hist.length )%hist.length;
			int h = hist[hidx];
			// A -1 slot stops the scan, leaving compleat false.
			if( h==-1 )													return;
			int com = command[index];
			// コマンド入力チェック
			// コマンドが負数ならNOTがかかる（含んではいけない）
			if( com<0 ?					( ~com&h )==0 :
							// コマンドが0なら入力が無いこと
							  com==0 ?		h==0 :
											( com&h )==com ) {
				// Entries that don't match are skipped without resetting progress.
				if( --index<0 ) {
					compleat = true;
					return;
				}
			}
		}
	}
}
