/*
 * On release, runs the shared SpellEditText.spellChecker over inputBar.text on the calling thread,
 * marks the reported ranges, redraws the bar and shows a toast saying whether errors were found. A
 * missing checker and a thrown exception both show the 'enable the spell check' toast. Empty text
 * returns without any message. Down and up are consumed; other actions reset the image and return
 * false.
 */
package app.sheet;

import android.graphics.Point;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import sibling.android.Office.R;
import sibling.android.Office.spchSpan;

/**
 * Spell-check button: marks each range reported by the checker in inputBar.text with a spchSpan.
 */
class SpellCheckTouchListener implements OnTouchListener {
	 final ExcelView owner;
	
	
	SpellCheckTouchListener(ExcelView owner) {
		this.owner=owner;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
     
     	if (event  .getAction() == MotionEvent.ACTION_DOWN) {
    		owner.spellCheckButton.setBackgroundResource(R.raw.spellcheckon);
     		return true;
     	}
     	else if (event  .getAction() == MotionEvent.ACTION_UP) {
    		
    		owner.spellCheckButton.setBackgroundResource(R.raw.spellcheck);
    		
      		if (SpellEditText.spellChecker == null) {
     			Toast.makeText(owner.context, "Please Enable the spell check first !", Toast.LENGTH_LONG).show();
     			
     			return true;
     		}
     		else if (owner.inputBar.text.length() == 0) return true;
     		else {
    	    	// spellChecking stops a second release from starting a check while one is running.
    	    	if (owner.spellChecking) return true;
    	    		     		
     			owner.spellChecking = true;
     			
    			Point[] sp;
    			
    			try {
      				// Each Point holds the start of a reported range in x and its end in y.
      				sp= SpellEditText.spellChecker.findErrors(owner.inputBar.text.toString());
    			}
    			catch (Throwable ex) {
    		  	 		Toast.makeText(owner.context, "Please Enable the spell check first !", Toast.LENGTH_LONG).show();
    		  	 		// The busy flag is cleared on failure so that the next release can try
    		  	 		// again.
    		  	 		owner.spellChecking = false;
    		  	 		return true;
    			}
    				
    			for (int i=0; i < sp.length; i++) {

     				// A range that already holds any spchSpan is skipped by setting x to -1, so
     				// repeated checks do not stack spans; a range 3..7 marked earlier is left as
     				// it is.
     				Object[] isSpan = owner.inputBar.text.getSpans(sp[i].x, sp[i].y, Object.class);
    		        	    			
    				for(Object s:isSpan) {
    			    	   if (s instanceof spchSpan) {
    			    		   sp[i].x = -1;
			    		       break;
    			    	   }
    				}
    		    	if (sp[i].x !=-1) owner.inputBar.text.setSpan(new spchSpan(),sp[i].x,sp[i].y,Spanned.SPAN_COMPOSING);
  			    
    			}
    			owner.inputBar.invalidate();
             			
    			// sp.length counts ranges that were already marked before, so checking unchanged
    			// text again still reports that errors were found.
    			if (sp.length > 0) Toast.makeText(owner.context, "The spell check is complete, errors found !", Toast.LENGTH_LONG).show();
    			else Toast.makeText(owner.context, "The spell check is complete, No error found !", Toast.LENGTH_LONG).show();
    			
    			owner.spellChecking = false;
    			System.gc();
    			owner.dirtyFlag=false;
    			
    			return true;
     		}
     	}
     	else {
	 		owner.spellCheckButton.setBackgroundResource(R.raw.spellcheck);
	 		System.gc();
	 		owner.dirtyFlag=false;
	 		
       		return false;
     	}
			
	}

}
