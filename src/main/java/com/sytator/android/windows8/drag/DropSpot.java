/*
 * A layout that acts both as a drop target and as a drag listener. setup registers it with a
 * DragController, which then delivers drag events to it. A drop is accepted once a DragLayer is
 * set; it detaches the dragged view and re-inserts it into the same ViewGroup at the index of this
 * spot's parent. Private helpers strip children tagged as drop spots from a ViewGroup and reset
 * the soft keyboard, and another shows one crouton message at a time.
 */
package com.sytator.android.windows8.drag;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sytator.android.windows8.Home8T;
import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class DropSpot extends MyAbsoluteLayout implements DropTarget,DragController.DragListener {
    private DragController mDragController;

    /**
     * Set by setup or setDragLayer; whether it is non-null decides isEnabled, and through it
     * acceptDrop, and onDrop does nothing while it is null.
     */
    private DragLayer mDragLayer;
 
    SharedPreferences sp = null;
    Context mcontext;

    public DropSpot(Context context) {
        super(context);
        mcontext = context;
    }

    public DropSpot(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    public DropSpot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public void setDragController(DragController newValue) {
        mDragController = newValue;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public void setDragLayer(DragLayer newValue) {
        mDragLayer = newValue;
    }

    ///////////////// Start of DragListener functions ///////////////////////

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

    @Override
    public void onDragEnd() {
    }

    // ////////////////// End of DragListener functions ////////////////////////

    // //////////////// Start of DropTarget functions ////////////////////////

    /* Handle an object being dropped on the DropSpot:
     * the dragged view is moved to the position of this drop spot's parent.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        ViewGroup parent = null;

        if (mDragLayer != null) {
            // dragInfo must be a View; any other object makes this cast throw ClassCastException.
            View v = (View)dragInfo;
            
            sp = PreferenceManager.getDefaultSharedPreferences(Home8T.activity);
            final int left = getLeft ();
            final int top = getTop ();
            final int w = v.getWidth ();
            final int h = v.getHeight ();
            // Subtracting the touch offset gives the dragged view's left edge, and this spot's
            // left is then added; e.g. x=300, xOffset=20, left=50 gives posx=330.
            final int posx = x - xOffset + left;
            final int posy = y - yOffset + top;

            MyAbsoluteLayout.LayoutParams nlp = new MyAbsoluteLayout.LayoutParams (w, h, posx, posy);
            parent = (ViewGroup) v.getParent ();
            if (parent != null) {
            	
                // The view is detached first because a View may have only one parent, and addView
                // on a view that is still attached throws IllegalStateException.
                parent.removeView(v);
                // Looked up after the removal, so the index reflects the shortened child list; if
                // this spot's parent is not a child of parent, indexOfChild returns -1 and addView
                // appends v at the end.
                int index = parent.indexOfChild((View) this.getParent());
                parent.addView(v, index);
                
              
            }
             
        }
    }
    /**
     * Removing a child shifts later children down one index while i still advances, so the child
     * right after each removed one is not checked in that pass; the second identical pass re-scans
     * the list.
     */
    private void removeSeperator(ViewGroup view_group) {
 
    	try {
 			for (int i = 0; i < view_group.getChildCount(); i++) {
       
 					try {
 						View view = view_group.getChildAt(i);
 						if("DropSpot".equals(view.getTag())){
 							view_group.removeView(view);	
 							
 						}
 					}catch (Exception e) { }
 				}
 			} catch (Exception e1) { }
 		
 		
		
		
		try {
			for (int i = 0; i < view_group.getChildCount(); i++) {
  
					try {
						View view = view_group.getChildAt(i);
						if("DropSpot".equals(view.getTag())){
							
							view_group.removeView(view);					 					
						}
					}catch (Exception e) { }
				}
			} catch (Exception e1) { }
    }
    /**
     * Removes children tagged "Drop_Spot", then those tagged "DropSpot", then collapses adjacent
     * same-tagged pairs, and finally resets the soft keyboard.
     */
    private void hideDropspots(ViewGroup viewGroup,int c){
       	
    try{
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {
	    	try{
	        View v=  viewGroup.getChildAt(i);
	       if("Drop_Spot".equals(v.getTag())){
	    	   viewGroup.removeViewAt(i);
	       }
	    	}catch (Exception e) { }
	    }
    } catch (Exception e1) { }
   
    try{
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {
	        View v=  viewGroup.getChildAt(i);
	        try{
	       if("DropSpot".equals(v.getTag())){
	    	   viewGroup.removeViewAt(i);
	       }
	        }catch (Exception e) { }
	    }
    } catch (Exception e1) { }
	  //remove duple
	    try{
	    for (int i = 0; i < viewGroup.getChildCount(); i++) {
	    	try{
	        View v= viewGroup.getChildAt(i);
	        // At the last child, i+1 is out of range and getChildAt returns null; when v matches,
	        // the NullPointerException from v1.getTag() is absorbed by the inner catch.
	        View v1= viewGroup.getChildAt(i+1);
	         
	       if("DropSpot".equals(v.getTag()) && ("DropSpot".equals(v1.getTag()) )){
	    	   viewGroup.removeViewAt(i+1);
	    	   // Stepping back cancels the loop increment so the same i is compared with its new
	    	   // neighbour; e.g. tags [A, DropSpot, DropSpot, DropSpot] end as [A, DropSpot].
	    	   i--;
	       }
	    	}catch (Exception e) { }
	    }
	    } catch (Exception e1) { }
	    
	    try{
		    for (int i = 0; i < viewGroup.getChildCount(); i++) {
		    	try{
		        View v= viewGroup.getChildAt(i);
		        View v1= viewGroup.getChildAt(i+1);
		         
		       if("Drop_Spot".equals(v.getTag()) && ("Drop_Spot".equals(v1.getTag()) )){
		    	   viewGroup.removeViewAt(i+1);
		    	   i--;
		       }
		    	}catch (Exception e) { }
		    }
		    } catch (Exception e1) { }
	    
	   toggleKeyboard(Home8T.activity);
    
    }
    private void showCrouton(String title,Style style,Configuration config){

        // Cancelling every crouton first leaves only this message on screen; it is hosted on
        // Home8T.activity, not on this view's context.
        Crouton.cancelAllCroutons();
        Crouton crouton=Crouton.makeText(Home8T.activity , title, style);
        crouton.show();
    }
    
    /**
     * Sets the soft input mode to visible and then to hidden, so hidden is the mode left in place;
     * each call has its own try, so a failure in the first does not skip the second.
     */
    public static void toggleKeyboard(Activity a){
        try{
     		a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

     		  }catch(Exception e){}
     	
     	try{
     		a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
     	
     	}catch(Exception e){}
    }
    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {


        View v = (View)dragInfo;

        int id = v.getId ();
    }

    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
    	// toast has an empty body, so drag-over has no visible effect.
    	toast("onDragOver");
    }
    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        // Nothing in this class resets the background after this.
        this.setBackgroundColor(Color.GRAY);
    }

    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

        return isEnabled ();
    }
  
    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo, Rect recycle) {
        return null;
    }
    ///////////// End of DropTarget functions //////////////////////////

    @Override
    public boolean isEnabled () {
        // Overrides View.isEnabled, so enablement follows mDragLayer alone and setEnabled does not
        // change it.
        return mDragLayer != null;
    }

    public void setup(DragLayer parent, DragController dragger, int lastId) {

        // The layer is stored even when dragger is null, which enables dropping but leaves this
        // spot registered with no controller.
        mDragLayer = parent;
        mDragController = dragger;
        if (dragger != null) {
            // Registering as both listener and drop target lets the controller report drag start
            // and end and offer drops to this spot.
            dragger.setDragListener (this);
            dragger.addDropTarget (this);
        }
    }

    public void toast (String msg) {
    }
}
