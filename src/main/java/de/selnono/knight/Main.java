package de.selnono.knight;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

// ------------------------------------------------------------------------
/**
 * solves the knight path problem<br>
 * free moves on a square chess board<br>
 * Knight can jump only like in Chess (2,1)<br>
 * Multiple stopping conditions are possible:<br>
 * find all solutions for a given board size<br>
 * find solutions for which the Knight comes back to its start pos<br>
 * find a solution for which the Knight walks nice, never repeats the previous move<br>
 * find a magic square like solution in which the sum of rows and columns are equal<br>
 */

public class Main   {
    /** store a timestamp for the start of the program
    */
    public static long startTime=0;    
    /** 8x8 master solution of a magic square like route
    */
    public static int B [] = {63 ,22 ,15 ,40, 1 ,42 ,59 ,18 ,
            14 ,39 ,64, 21, 60, 17, 2, 43,  
            37, 62, 23, 16, 41, 4, 19, 58,  
            24, 13, 38, 61, 20, 57, 44, 3,  
            11, 36, 25, 52, 29, 46, 5, 56,  
            26, 51, 12, 33, 8, 55, 30, 45,  
            35, 10, 49, 28, 53, 32, 47, 6,  
            50, 27, 34, 9, 48, 7, 54, 31};            
    
    /**
     * display the 8x8 master magic square with the row and column sums
     */
    public static void showQuadSolution () {
        System.out.println("Master Solution...");
        // Every row and column of B sums to 260, the magic sum for n=8.
        for (int y=0;y<8;y++)  {
            int sum=0; 
            for (int x=0;x<8;x++)  {
                sum += B[x+y*8];
                System.out.print( B[x+y*8] + "\t");
            }
            System.out.println( sum);

        }
        for (int x=0;x<8;x++) {
            int sum=0; 
            for (int y=0;y<8;y++) 
                sum += B[x+y*8];
            System.out.print (sum + "\t");
        }
        System.out.println();
    }
    /**
     * print a message on console
     * @param s 
     */
    public static void show(String s) {
        long x= System.currentTimeMillis()-startTime;       
        int sec=(int)x/1000;
        int ms= (int) (x - (sec*1000));
        String MS =  ms + "";
        // Pads milliseconds to three digits; for example, 5007 ms prints as "5.007s".
        MS = "000".substring(0,3-MS.length()) + MS;
        System.out.println (  sec + "." + MS + "s\t" + s );
    }
    /**
     * prints a timestamp into a file, used for performance test purpose
     * @param s call options
     */
    public static void trace(String s) {
        long x= System.currentTimeMillis()-startTime;
        int sec=(int)x/1000;
        int ms= (int) (x - (sec*1000));
        String MS =  ms + "";
        MS = "000".substring(0,3-MS.length()) + MS;
        // The empty file's name carries the options and elapsed time, for example
        // "8_y_y_n_y_n.12,345sec". Write failures are ignored.
        String fn = s +"." + sec + "," + MS + "sec" ;
        try {
            PrintWriter writer = new PrintWriter(fn, "UTF-8");
            writer.write( "" );
            writer.close();
        }
        catch (FileNotFoundException ex) {} 
        catch (UnsupportedEncodingException ex) {}
    }
    /**
     * options had wrong format - display a USAGE statement
     */
    public static void usage() {
        System.out.println ("missing arguments.");
        System.out.println ("1. arg = size of the board  [8,...]");
        System.out.println ("2. arg = comeback           [y/n]");
        System.out.println ("3. arg = one solution only  [y/n]");
        System.out.println ("4. arg = display all        [y/n]");
        System.out.println ("5. arg = nice walk          [y/n]");
        System.out.println ("6. arg = magic Square       [y/n]");
        
        System.exit(1);
    }
        
    private static String bin(boolean b){
        if (b)
            return "y";
        else
            return "n";
    }
    public static void main(String[] args) {
    
        int n=8;
        startTime = System.currentTimeMillis(); 
        show("startup");
        
        // usage exits, so the code below always has at least one argument.
        if (args.length == 0) 
             usage();

        // A non-numeric size throws NumberFormatException.
        if (args.length > 0)   // board Size
            n = Integer.parseInt(args[0]);
        
        // Size 0 runs a demo search for an 8x8 magic route and then exits with status 1.
        if (n==0) {
            Knight s=new Knight(8);
            // all / none
            s.MQUAD=true;
            s.DISPALL=true;
            s.NICE=false;
            s.ONESOLUTION=true;
            showQuadSolution();
            // Position 4 is the cell where the master route B holds 1, so the search starts from
            // the same cell.
            s.play(4 ,0);
            System.exit(1);
        }

        Knight s=new Knight(n);
        // default
        s.COMEBACK=true;
        s.ONESOLUTION=true;
        s.DISPALL=false;
        s.MQUAD=false;
        s.NICE=true;
        
        if (args.length > 1)   // come back
            s.COMEBACK = args[1].equals("y") ;
        
        if (args.length > 2)   //one solution only
            s.ONESOLUTION = args[2].equals("y") ;

        if (args.length > 3)   // display all on console
            s.DISPALL = args[3].equals("y")  ;
        
        if (args.length > 4)   // nice walk
            s.NICE = args[4].equals("y") ;
        
        if (args.length > 5)   // magic square like 
            s.MQUAD = args[5].equals("y") ;
        
        String call = n + "_" + bin(s.COMEBACK) + "_" + bin(s.ONESOLUTION) + "_" + bin(s.DISPALL) + "_" + bin(s.NICE) + "_" + bin(s.MQUAD);
        
        show ("Options used:\n" 
            + "\tboard size=\t" + n +"\n"
            + "\tcomeback=\t" + s.COMEBACK + "\n"
            + "\tone solution=\t" + s.ONESOLUTION + "\n"
            + "\tdisplay all=\t" + s.DISPALL + "\n"
            + "\tnice walk=\t" + s.NICE + "\n"
            + "\tmagic route=\t" + s.MQUAD 

        );

        // cb = n+2 is cell (2,1), one knight move from corner 0 where the closed search starts.
        // Set keeps it free until near the end.
        s.cb=n+2;
        if (s.validate(n)) {
           
            if (s.COMEBACK) {           
                s.play(0,0);
            } else {
                // Only starts in the top-left quadrant on or above the diagonal are tried, since
                // mirrored starts give mirrored routes. For n=8 that is 10 of 64 cells. (n+1)/2
                // includes the middle row and column of odd boards. The solution count covers only
                // these starts.
                for (int x=0;x<(n+1)/2;x++)                         // smart - try not all but only 1/8 of the possible results
                    for (int y=0;y<(n+1)/2;y++)
                        if (x>=y) {                                 // never iterate more than around the diagonal for symmetrical boards
                            int p=x+y*n;
                            // With ONESOLUTION, the remaining starts are skipped once a route is
                            // found.
                            if (! s.doExit) {
                                show ("try start position=" + p );
                                s.play(p,0);
                            }
                        }
            }

            show (""+ s.solution + " solutions found");
           
        trace(call);

        }
        show ("finished");
  
    }
}
