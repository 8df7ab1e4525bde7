package brarora;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

// Knights Move search for Open Solution
public class BraroRa {

	public static void main(String[] args) {
	  int n = 5;
	  try {
         PrintWriter writer = new PrintWriter("the-file-name.txt", "UTF-8");
         writer.close();
      } catch (FileNotFoundException | UnsupportedEncodingException e) {
      }
	  Board b = new Board(n);
	  b.set(0, 0, 0);
	  while (true) {
	    Boolean ok = b.setNext(0);
        if ( ! ok) {
            // For n = 5 this shows boards reaching 14 or more squares.
            if ( b.cnt >  n*n - 12 )
        	    b.disp();
        
        b.unset();
            // Backtracking ends on the start square once all its moves are tried.
            if ( b.cnt == 1) {
                  b.disp();
                return;
            }
	  }
	}
	}

}
