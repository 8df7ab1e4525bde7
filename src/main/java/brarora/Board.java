/*
 * Board runs a depth-first knight's tour on an n-by-n grid, storing each visited square's 0-based
 * visit number and -1 for free squares. X, Y and P hold the current square and the number of the
 * move that reached it. set places a square, setNext advances from the current square, and unset
 * backtracks, so all three depend on this shared state.
 */
package brarora;

public class Board {
    private int n = 0;
    Integer[][] b;
    public int cnt = 0;
    private int X;
    private int Y;
    private  int P = 0;
	
	public  Board(int n){
		this.n = n;
		b = new Integer[n][n];
		for ( int x = 0; x < n; x++ ) 
			for ( int y = 0; y < n; y++ ) 
				b[x][y] = -1;
	}
	/**
	 * True only for a square that is on the board and still free.
	 */
	public boolean inSide(int x, int y) {
		if ( x < 0  || y < 0 || x >= n || y >= n )
			return false;
		else if ( b[x][y] >= 0) 
			return false;
		else 
			return true;
	}
	public boolean prevSet(int x, int y, int p) {
		if ( x < 0  || y < 0 || x >= n || y >= n )
			return false;
		else if ( b[x][y]  == cnt - 1) { 
			X = x;
			Y = y;
			P = p;
			return true;
		} else 
			return false;		
	}

	/**
	 * Moves are numbered 1 to 8 and move k is tried only when start is at most k - 1, so passing
	 * the last move used resumes after it; for example, start 4 begins at move 5, (X + 1, Y + 2).
	 */
	public boolean setNext(int start) {
		if ( start  <= 0 && inSide(X + 2, Y + 1)) {
			 set(X + 2, Y + 1, 1);
			 return true;			
		}
		if ( start  <= 1 && inSide(X + 2, Y  - 1)) {
			 set(X + 2, Y  - 1, 2);
			 return true;			
		}
		if ( start  <= 2 && inSide(X - 2, Y + 1)) {
			 set(X - 2, Y + 1, 3);
			 return true;
		}
		if ( start  <= 3 && inSide(X - 2, Y - 1)) {
			 set(X - 2, Y - 1, 4);
			 return true;			
		}
		if ( start  <= 4 && inSide(X + 1, Y + 2)) {
			 set(X + 1, Y + 2, 5);
			 return true;			
		}
		if ( start  <= 5 && inSide(X + 1, Y  - 2)) {
			 set(X + 1, Y  - 2, 6);
			 return true;			
		}
		if ( start  <= 6 && inSide(X - 1, Y + 2)) {
			 set(X - 1, Y + 2, 7);
			 return true;
		}
		if ( start  <= 7 && inSide(X - 1, Y - 2)) {
			 set(X - 1, Y - 2, 8);
			 return true;			
		}
		return false;
	}
	public void set(int x,int y, int p) {
		P = p;
	    X = x;
	    Y = y;
	    if (y < 0)
            System.out.println( x + " " + y);
        else	 
	       b[x][y] = cnt++;
	}
	
	public void unset () {
	    cnt--;
	    b[X][Y] = -1;
	    // step back to the square numbered cnt - 1, reachable by a knight move from the cleared one
	    if ( ! prevSet(X + 2, Y + 1, 4) && ! prevSet(X + 2, Y  - 1, 3) ) 
	    	if( ! prevSet(X - 2, Y - 1, 1) && !prevSet(X - 2, Y + 1, 2)) { 
	    	     if (   ! prevSet(X + 1, Y + 2, 8) && !prevSet(X + 1, Y  - 2, 7) )
	    	        if (!prevSet(X - 1, Y + 2, 6) && !prevSet(X - 1, Y - 2, 5)) {
	    	        	System.err.println( "ups cnt=" + cnt + " not found");
	    	        	System.exit(1);
	    	        }
	    	}
	    // With no free later move from the previous square, backtracking recurses one step
	    // further, but never clears the start square: the search then ends with cnt 1.
	    if ( ! setNext(P) && cnt > 1) 
	    	unset();
	}
	
	/**
	 * Rows run along y, and each number is right-aligned in three columns.
	 */
	public void disp() { 
		StringBuffer sb = new StringBuffer();
		for ( int y = 0 ; y < n; y++ ) {
			for ( int x = 0 ; x < n; x++ ) {
				int k = b[x][y];
				if ( k < 0 ) 
					sb.append("  .");
				else if ( k < 10 ) {
					sb.append("  ");
					sb.append(k);
				} else if ( k < 100) {
					sb.append(" ");
					sb.append(k);
				} else if ( k < 1000) {
					sb.append( k);
				}
			}
			sb.append("\n");
		}
		sb.append("\n");
		System.out.println( sb.toString());
	}
	
	
}
