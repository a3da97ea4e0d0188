/*
 * Shows a multi-line tooltip box for one visual element. init splits the text into lines, records
 * the position and owning element, starts the timer and makes the tip visible; dispose hides it
 * and forgets the element. paint draws the box only while visible and records the drawn area in a
 * static rectangle, so getTooltipRect returns the area of the tip painted last across all
 * instances.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import renvaza.communication.OnlineLayer;
import renvaza.util.MyTimer;
import renvaza.util.TimerClient;

public class ToolTip implements TimerClient
{
   private Vector strings = null;
   private Point position;
   private boolean visible = false;
   private MyTimer timer = null;
   /**
    * Shared by all instances; it is set to a new empty rectangle after paint runs while the tip is
    * hidden.
    */
   private static Rectangle m_rCurrentRect = new Rectangle();
   private static Rectangle m_rRectNull = new Rectangle();

   private VisualElem visualElem;

   public ToolTip()
   {
      timer = new MyTimer( this, 500, 0 );
      timer.start();
      visible = false;
      visualElem = null;
   }


   public void init( String text, Point pos, VisualElem elem )
   {
      strings = new Vector();
      // Splits on each newline, so "a\nbb" gives two lines and a trailing newline gives an empty
      // last line.
      while ( text.indexOf( "\n" ) >= 0 )
      {
         String tmp = text.substring( 0, text.indexOf( "\n" ) );
         strings.addElement( tmp );
         text = text.substring( text.indexOf( "\n" ) + 1, text.length() );
      }
      strings.addElement( text );

      position = pos;
      visualElem = elem;
      timer.startTimer();
      visible = true;
   }

   public void dispose()
   {
      timer.stopTimer();
      visualElem = null;
      visible = false;
   }

   public void callTimerEvent( int id )
   {
      timer.stopTimer();
   }

   public void paint( Graphics g, OnlineLayer onlLayer )
   {
      if ( visible )
      {
         g.setFont( new Font( "Arial", Font.PLAIN, 11 ) );
         FontMetrics fm = g.getFontMetrics();
         int nstWidth = 0;
         for ( int i = 0; i < strings.size(); i++ )
         {
            nstWidth = Math.max( nstWidth, fm.stringWidth( (String) strings.elementAt( i ) ) );
         }

         g.setColor( new Color( 255, 255, 200 ) );
         // Box width is the widest line plus 6 px, and each line takes 20 px; two lines at most 80
         // px wide give an 86 by 40 box.
         g.fillRect( position.x, position.y, nstWidth + 6, 20 * strings.size() );
         // One pixel larger than the fill, because drawRect covers width + 1 by height + 1 pixels.
         m_rCurrentRect = new Rectangle( position.x, position.y, nstWidth + 6 + 1, 20 * strings.size() + 1 );
         g.setColor( Color.black );
         g.drawRect( position.x, position.y, nstWidth + 6, 20 * strings.size() );

         for ( int i = 0; i < strings.size(); i++ )
         {
            // Line i has its baseline 15 px below the top of its 20 px band, 3 px in from the left
            // border.
            g.drawString( (String) strings.elementAt( i ), position.x + 3, position.y + 15 + i * 20 );
         }


      }
      else
      {
         m_rCurrentRect = m_rRectNull;
      }
   }
   public static Rectangle getTooltipRect()
   {
      return m_rCurrentRect;
   }

   public boolean isMe( VisualElem elem )
   {
      if ( visualElem == null )
      {
         return false;
      }
      // False whenever no element is bound, as after dispose or before the first init.
      return elem.equals( visualElem );
   }
}
