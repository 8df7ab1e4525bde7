package de.selnono.knight;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Comparator;

// ------------------------------------------------------------------------
/**
 * solves the knight path  problem<br>
 * free moves on a square chess board<br>
 * Knight can jump only like in Chess (2,1)<br>
 * Multiple stopping conditions are possible:<br>
 * find all solutions for a given board size<br>
 * find solutions for which the Knight comes back to its start pos<br>
 * find a solution for which the Knight walks nice, never repeats the previous move<br>
 * find a magic square like solution in which the sum of rows and columns are equal<br>
 */

public class Knight {

    private final int MAX;                          // maximum move
    private final int b[] ;                         // store the route, b[x] = move no
    private final int[][] next;                     // store for a certain position the possible next moves 
    private final int[][] nextdir;                  // store the direction
    private final int LinkCnt[] ;                   // store how many connections the given position has overall,
    private final int LinkCntNow[] ;                // store for a given route how many connections the positions has (still available)
    private final int maxS;                         // board size
    private final int max;                          // board size ^2
    public int cb =0;                               // comeback  position  = number of row +2        
    private int no =0;                              // current no
    private final int QS;                           // sum of rows/columns in case of MQUAD formation
    public  long solution=0;                        // solution counter
    boolean COMEBACK=false;                         // Knight comes back to initial position
    boolean ONESOLUTION=false;                      // stop when first solution has been found
    boolean DISPALL=false;                          // display all solutions
    boolean MQUAD=false;                            // try to find a magic square like solution (all columns/rows sum up to the same value)
    boolean NICE=true;                              // Knight walks "nice" (= never takes the same move his previous move)
    long start=0;    
  
    int BoardFree=0;
    public Boolean  doExit = false;
    /**
     * create a new Knight object
     * @param n  size of the chess board ([8...]
     */
    Knight(int n) {
        // Positions run from 0 to max-1. The arrays hold one entry more, and b[max] stays 0.
        MAX =n*n+1;
        b   = new int[MAX];
        LinkCnt  = new int[MAX];
        LinkCntNow = new int[MAX];
        // A knight has at most eight moves, hence eight slots per cell.
        next = new int[MAX][8];
        nextdir = new int[MAX][8];
        start = System.nanoTime();
        maxS = n;
        max = n*n;
         
        for (int y=0;y<maxS;y++) {
            for (int x=0;x<maxS;x++) {
                       
                int i=x+y*maxS;
                LinkCnt[i]=0;                        // how many links at all
                b[i]= BoardFree;                     // free 
                // define next link positions
                insNext(x,y,-1,2,11);                // up
                insNext(x,y,-2,1,10);
                insNext(x,y,-2,-1,8);
                insNext(x,y,-1,-2,7);
                insNext(x,y,1,-2,5);                 // down
                insNext(x,y,2,-1,4);
                insNext(x,y,2,1,2);
                insNext(x,y,1,2,1);
                // correct The Link Counters
                LinkCntNow[i] = LinkCnt[i];
 
            }
        }
        //  if you add up all columns and rows of the matrix it sums up to a multiple of n (=size)  
        //  if you divide this by n you get the "sum of row/column"
        QS=(((n*n)+1)*n)/2;
    }
       
    /** insert next possible move to the next[] array as well as the direction number 
     * @param x x-pos
     * @param y y-pos
     * @param dx delta x
     * @param dy delta y
     * @param dir direction (for display purpose on a keypad) 
     */
    private void insNext(int x,int y,int dx,int dy,int dir) {
        if (y+dy >= 0 && y+dy < maxS &&  x+dx < maxS && x+dx >=0) { 
            int oldp =x+y*maxS;
            // The direction is stored before LinkCnt is incremented, so both arrays use the same
            // slot.
            nextdir[oldp][ LinkCnt[oldp] ] = dir;
            next[oldp][ LinkCnt[oldp]++ ] = oldp+dx+dy*maxS;
        }
    }
    
    /** get the time elapsed since the class was created
     * @return string with passed time in seconds
     */
    public String getelapsedtimestr()  {
        // Example: 1234567890 ns gives 1234 ms, which prints as "1.234s ".
        int ms = Math.round( (System.nanoTime() - start)/1000000 ) ;
        return "" + ms/1000.f   + "s " ;
    }
    
    /**
     * display the route as a table on the console (for debugging)
     */
    private void dispAll() {
        System.out.printf("\tSolution %d \t%s\n",solution,getelapsedtimestr());
        for (int y=0;y<maxS;y++) {
            for (int x=0;x<maxS;x++) 
                if( b[x+y*maxS] == 0) System.out.printf("%s","   .");                           
                else                                 
                    System.out.printf("%4d",b[x+y*maxS]);                           
            System.out.printf("\n\n");          
        }
    }
    
    /** 
     * creates the SVG file for the current route
     * @param solution number of the solution
     */
    private void createSVG(long solution) {
        int MAXP          = maxS*maxS +1;
        int px[]          = new int[MAXP];
        int py[]          = new int[MAXP];
        int i =0;
        
        int s = 50;                             // cell size in pixel
        int o = s/2;                            // centering offset within a cell
  
        try {
            
            String padding= " ";
            String flags= " ";
            if ( maxS < 10 ) padding="   ";
            if (COMEBACK) {
                flags+="C" ; 
            } else {
                flags+="-" ; 
            }
            if (MQUAD) {
                flags+="M" ; 
            } else {
                flags+="-" ; 
            }
            if (NICE) {
                flags+="N" ; 
            } else {
                flags+="-" ; 
            }
            // Example: n=8 with COMEBACK and NICE but no MQUAD gives "knight   8X8 C-N.svg". Sizes
            // below 10 get three padding spaces.
            File fn = new File("knight"+padding+maxS+"X"+maxS+flags+".svg");
      
            PrintWriter writer = new PrintWriter(fn, "UTF-8");
            

            writer.println("<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" width=\"" + s * maxS +"\" height=\"" + s * maxS +"\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">");
            
            // create px,py container for "reverse" pos array
            for (int y=0;y<maxS;y++) 
                for (int x=0;x<maxS;x++)  {
                    // Route numbers run from 1 to max, so px/py become indexed by route number.
                    i=b[x+y*maxS];
                    px[i]=x;
                    py[i]=y;        
                }
            // correct position 0 and fill it up to END pos
            px[0]=px[MAXP -1];
            py[0]=py[MAXP -1];
         
            // boad : chess like dark/light squares
            for (int y=0;y<maxS;y++) 
                for (int x=0;x<maxS;x++)
                    if ((x+y)%2 == 0) writer.println("<rect x=\"" + x * s + "\" y=\"" + y * s + "\" width=\"" + s + "\" height=\"" + s + "\" style=\"fill:rgb(128,128,128)\" />");
                    else              writer.println("<rect x=\"" + x * s + "\" y=\"" + y * s + "\" width=\"" + s + "\" height=\"" + s + "\" style=\"black\" />");
               
            // draw the route
            int iStart=1;
            // With COMEBACK, index 0 holds the last cell's coordinates, so the first line drawn
            // closes the route from the end back to the start. The modulo never wraps, because i
            // stops at MAXP-2.
            if (COMEBACK) 
                iStart=0;
            // After the loop, i equals MAXP-1 = max, the last route number, which the end marker
            // uses.
            for (i=iStart;i<MAXP -1;i++) {
                int iNext = (i+1)%MAXP;
                writer.println("<!-- (" + px[i]+ "/" + py[i]+ ") - (" + px[iNext]+ "/" + py[iNext]+ ") -->");
                writer.println("<line x1=\"" +  (px[i]*s+o) + "\" y1=\"" +  (py[i]*s+o) + "\" x2=\"" +  (px[iNext]*s+o) + "\" y2=\"" + (py[iNext]*s+o) + "\" style=\"stroke:red;stroke-width:4\" />");
            }
            
            // mark the end position if the Knight does not come back
            if (!COMEBACK) writer.println("<circle cx=\"" + (px[i]*s+o) + "\" cy=\"" + (py[i]*s+o) + "\" r=\"" + (17) + "\" stroke-width=\"4\"  stroke=\"white\" fill=\"none\"/>");  
               
            // mark the start position for all routes
            i=1;
            writer.println("<circle cx=\"" + (px[i]*s+o) + "\" cy=\"" + (py[i]*s+o) + "\" r=\"" + (17) + "\" stroke-width=\"4\"  stroke=\"white\" fill=\"none\"/>");  

            // draw all numbers (if less than 1000)
            if (maxS * maxS < 1000)   {
                // Labels are drawn only for boards under 1000 cells, that is n ≤ 31.
                for (int y=0;y<maxS;y++) {
                    for (int x=0;x<maxS;x++)  {
                        writer.println("<circle cx=\"" + (x*s+o) + "\" cy=\"" + (y*s+o) + "\" r=\"" + (2) + "\"   stroke=\"none\" fill=\"red\"/>");
                        if ((x+y)%2 == 0) writer.println("<text x=\"" + (x*s+o) + "\"   text-anchor=\"middle\"   y=\"" + (y*s+32) + "\" style=\"fill:none;font-size:24px;stroke:rgb(96,96,96); \">" + b[x+y*maxS] + "</text>");
                        else              writer.println("<text x=\"" + (x*s+o) + "\"   text-anchor=\"middle\"   y=\"" + (y*s+32) + "\" style=\"fill:none;font-size:24px;stroke:rgb(64,64,64); \">" + b[x+y*maxS] + "</text>");
                    }
                }
            }  
            writer.println("\n</svg>");
            writer.close();
            Main.show ("svg created  = \"" + fn.getCanonicalPath() + "\"");
        }
        catch (FileNotFoundException  ex) {
            System.out.println(ex.getMessage());
            // Any output failure ends the program with status 1.
            System.exit(1);
        }
        catch (UnsupportedEncodingException  ex) {
            System.out.println(ex.getMessage());
            System.exit(1);

        }
        catch (IOException ex) {
            System.out.println(ex.getMessage());
            System.exit(1);
        }   
    }
    
    /**
     * API methode, triggers all needed actions as soon as a solution has been found
     * - count the solution
     * - for one solution only: create a SVG file with the route and STOP
     * - optionally console display of all the numbers
     */
    void displaySolution() {
        solution++;
        if (solution % 5000 == 0) {
            Main.show ("" + solution + " solutions found so far");
        }
        if (ONESOLUTION) {
            Main.show ("first solution found, ...abort" );
            // Only ONESOLUTION writes an SVG. doExit makes every pending play call return without
            // undoing.
            createSVG(solution);
            doExit=true;
        }
        if (DISPALL)
            dispAll();
    }
    
       
    /** 
     * check if sums are possible
     * check if at all a solution with same column/row sum is possible
     * @param line number of full lines so far
     * @param sum  sum of all lines so far
     * @param CurVal maximum number on the board
     * @return true if solution is at whole possible, false if not
     */
    private boolean checkRange(int line,int sum,int CurVal) {
        // A full line must hit QS exactly. For n=8, QS is (64+1)*8/2 = 260.
        if (line == maxS) return  sum == QS;
        int missingSum   = QS - sum;
        int missingN     = maxS-line;
        int maxRemain    =0;
        int minRemain    =0;
        // Numbers in one row or column always differ by at least 2, because a knight move changes
        // both row and column. So the free cells must hold at least CurVal+2, CurVal+4, … and at
        // most max, max-2, …. Example for n=8 with QS 260: six cells summing to 200 with CurVal 40
        // leave 60 for two cells, which is below 42+44=86, so the branch is cut.
        for (int i=0;i<missingN;i++) {
            maxRemain += max  -i-i;        // highest value with the highest number on board
            minRemain += CurVal +2+i+i;    // lowest value for the next numbers (CurVal + 2)
        }
        return  missingSum >=  minRemain                 // never below the minimum
                && missingSum <=  maxRemain;             // never higher than the highest 
    }
        
    /** magic square stuff
     * check if the sum of the rows and columns are the same value
     * if not, they ill never be equal at all
     * @param curPos current-position (at which the Knight is right now)
     * @param CurVal current route number
     * @return true if row and column of the position can still reach the magic sum
     */
    private boolean mquad(int curPos,int CurVal) {
           
        //horizontal
        int y =  (curPos / maxS)*maxS;
        // y holds the index of the row's first cell, not the row number.
        int x=0;
        int line=0;
        int sum=0;
        for (;x<maxS;x++)
            if (b[x+y] > 0) {
                line++;
                sum+=b[x+y];
            }
        // check rows for positions with a full line
        if (!checkRange(line,sum,CurVal)) return false;
        
        // vertical

        x= (curPos % maxS) ;
        y=0;
        line=0;
        sum=0;
        for (;y<maxS;y++) {
            if (b[x] > 0) {
                line++;
                sum+=b[x];
            }
            // Stepping by maxS walks down one column.
            x+= maxS;
        }
        // check columns for positions with a full line
        if (!checkRange(line,sum,CurVal)) return false;
        return true;
    }

    /** check if a free position would end up in a dead end chain
     * (a chain of positions with only two links leading to a position with one link left)
     * @param step number of steps already looked ahead
     * @param k current position in the route
     * @param n is previous position, avoid that it gets checked
     * @return true if only one link possible 
     */
    private boolean OneLinkOnly(int step, int k,int n)  {
      
        // A cell with one or no free link ends the chain here without being reported.
        if (LinkCntNow[k] <=1 )
            return false;
        // Look further only while at least step cells are still to be filled.
        if ( no < max - step ) // if check can run more steps
            if (LinkCntNow[k] <= 2) { 
                for(int i=0;i<LinkCnt[k];i++ ) {
                    int kk = next[k][i];
                    // Only the first free neighbour other than n is followed, because the loop
                    // returns on it.
                    if( b[kk]   == BoardFree  &&   kk != n ) { // only the valid links
                        if (LinkCntNow[kk] == 2 && OneLinkOnly(step+1,kk,k)) 
                            return true;
                        // Only ONE Link-out ? ..Stop this loop
                        return LinkCntNow[kk] == 1; 
                    }
                }
            }
        return false;
    }
    
    /** remove one step from route
     * @param n position that is "removed"
     */
    private void ReSet(int n) {
        // This must mirror Set exactly. Every neighbour counter that Set decremented, occupied
        // neighbours included, is incremented again, so LinkCntNow returns to its previous values.
        b[n]  = BoardFree;
        no--;
        // correct the LinkCounters
        for (int i=0;i<LinkCnt[n];i++ )
            LinkCntNow[next[n][i]]++;
    }
    
    /**
     * enter position
     * correct possible links before entering
     * @param n current position (0 .. max-1) in the table
     * @return  true if position can be entered, false if not
     */
    private boolean Set(int n ) { 
        // Check combs 
        if (no < max-2) { 
            if (COMEBACK) {
                // cb stays barred while no < max-2. This reserves it for one of the last two route
                // numbers.
                if (n == cb  ) { 
                    return false;
                }
            }
            // Never reach points where only one Link out is possible
            for(int i=0;i<LinkCnt[n];i++ ) {
                int kk= next[n][i];
                // The counters still describe the board before n is entered.
                if( b[kk] == BoardFree &&  OneLinkOnly(3,kk,n) )
                    return false;
            }
        }
             
        // anything OK, enter
        b[n] = ++no;
 
        if (MQUAD) {
            if (no<20)  System.out.println("mquad set no= " +no +" at Position " + n );
            // The check runs after b[n] is set, so the row and column include the new number. On
            // failure only b and no are rolled back, because the link counters are decremented
            // below and have not been touched yet.
            if (!mquad(n,no)){
                b[n] = BoardFree;
                no--;
                return false;
            }
        }
        // correct The Link Counters
        for (int i=0;i<LinkCnt[n];i++) 
            LinkCntNow[next[n][i]]--;
        return true;
    }
    
    /** find position by value
     * 
     * @param val
     * @return -1 if not found
     */
    public int getPos(int val) {
        for (int y=0;y<maxS;y++) 
                for (int x=0;x<maxS;x++) 
                    if( b[x+y*maxS]  == val) return x+y*maxS;
        return -1;
    }
    
    /** API method
     * try to find a solution recusive with the current Knight position & previous direction
     * @param n  Knight pos
     * @param lastdir previous direction
     */
    public void play(int n ,int lastdir ) {
        if (! Set(n) ) return; // entered at this position and all check are OK ?
        // When every cell is filled, the move loop below finds no free neighbour and the cell is
        // undone, unless doExit is set.
        if (no == max) {
            if (NICE && COMEBACK) {  
                for ( int i=0; i< LinkCnt[n]; i++ ) 
                    if (b[next[n][i]] == 1 && lastdir == nextdir[n][i]) {  // the move back to the start repeats the last move
                        ReSet(n);
                        return ;
                    }
            }
            displaySolution();                 // write all digits and statistics
        }
        if (! doExit) {  
            // next Positions possible ?
            int [][] arr = new int[ LinkCnt[n] ][2]; 
            for(int i=0;i<LinkCnt[n];i++ ) {
                // -1 marks a move that is occupied or barred by NICE. After sorting these come
                // first and are skipped below.
                arr[i][0] = -1;
                int nextPos = next[n][i];
                // lastdir 0 matches no direction number, so the first move is never barred.
                if ( NICE  && nextdir[n][i] == lastdir) 
                    continue;
                if( b[nextPos] == BoardFree ) {
                    arr[i][0] = LinkCntNow[nextPos] ;
                    arr[i][1] = i ;
                }
            } 
            // try the positions with the fewest remaining links first
            Arrays.sort( arr,new Comparator<int[]>() { 
                @Override
                public int compare(int[] entry1, int[] entry2) { 
                    int int1 = entry1[0];
                    int int2 = entry2[0];
                    // The subtraction cannot overflow, since the values range from -1 to 8.
                    return int1 - int2;
                }
            });
            for(int i=0;i<LinkCnt[n];i++ )  {
                if ( arr[i][0] >= 0 ) { 
                    int ii =arr[i][1];
                    play(next[n][ii],nextdir[n][ii]);
                    // The return skips ReSet, so b and no keep the found route.
                    if (doExit) return;
                }
            }
            // Undo after all continuations, so the caller sees the board and counters as they were
            // before this call. Recursion depth grows up to max.
            ReSet(n);
        }
    } 
    
    /**
     * check for valid options
     * @param n
     * @return true if valid, false else
     */
    public boolean validate(int n) {
        // parametes OK ?
        if (MQUAD) Main.show ("magic sum = " + QS);
        if(COMEBACK)
            if ( n/2 *2 != n) {
                Main.show ("solutions only exists for even boards with size = 4,6,8,..");
                return false;
            }
        return true;
 
    }
}
