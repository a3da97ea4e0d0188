/*
 * Draws and drives an alarm table's status bar of five buttons: three text buttons, then two icon
 * buttons showing a filled square and a right-pointing triangle. The constructor lays the buttons
 * out once from the bar rectangle. paint redraws the whole bar from those rectangles and the
 * pressed flags. handleMouse turns mouse-down and mouse-up messages into pressed-state changes and
 * reports each release to the parent VisualAlarmTable. After a release the stop and start buttons
 * are left in opposite states, and the history button sets both of them.
 */
package renvaza.visual;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class StatusBarAlarm
{
   /**
    * Labels for the text buttons, indexed 0 to 2; the stop and start buttons have no entry and are
    * drawn as icons.
    */
   private static final String[] BUTTONTEXTS = { "Auswahl bestätigen", "Alles bestätigen", "Geschichte" };

   //Buttonindices:
   public static final int BTN_COMMITSEL = 0;
   public static final int BTN_COMMITALL = 1;
   public static final int BTN_HISTORY = 2;
   public static final int BTN_STOP = 3;
   public static final int BTN_START = 4;
   /**
    * BTN_MAX is both the button count that sizes the arrays and the value getBTNFromPosition
    * returns when no button was hit.
    */
   public static final int BTN_MAX = 5;
   //Parent :
   private VisualAlarmTable m_Parent;

   //Position:
   private Rectangle m_Position;

   //Buttonpositions & Status:
   private Rectangle[] m_rButtons;
   /**
    * Pressed flags per button index; a pressed button is drawn sunken, and its text or icon is
    * shifted by one pixel.
    */
   private boolean[] m_bButtonsPressed;

   public StatusBarAlarm( VisualAlarmTable parent, Rectangle r )
   {
      m_Position = r;
      m_Parent = parent;

      m_rButtons = new Rectangle[ BTN_MAX ];
      m_bButtonsPressed = new boolean[ BTN_MAX ];

      //Rechtecke für Buttons ermitteln:
      initButtonRects();
   }

   //Komplett repainten:
   public void paint( Graphics g )
   {
      Rectangle r;

      // Clipping to the bar keeps the frame and buttons from drawing over the rest of the table.
      g.setClip( m_Position );

      paint3DFrame( g ); //Rand zeichnen

      for ( int i = 0; i < BTN_MAX; i++ )
      {
         //Rechteck für Button holen:
         r = m_rButtons[ i ];
         //Button zeichnen:
         g.setColor( VisualTable.GrayWindows );
         VisualElem.drawButton( g, r, m_bButtonsPressed[ i ] );

         //Für die Textbuttons: Text zeichnen:
         if( i < BTN_STOP )
         {
            //text schwarz :
            g.setColor( Color.black );

            // Moves the label one pixel right and down so it follows the sunken button face.
            int iShift = m_bButtonsPressed[ i ] ? 1 : 0;

            int iStringSize = g.getFontMetrics().stringWidth( BUTTONTEXTS[ i ] );
            int iStringHeight = g.getFontMetrics().getHeight();
            // The baseline sits at the bottom of a text-height band centred in the button; for a
            // 29 px button and 13 px font height, iY = r.y + 8 + 13 = r.y + 21.
            int iY = r.y + ( (r.height - iStringHeight ) / 2 ) + iStringHeight;
            int iX = r.x + ( (r.width - iStringSize ) / 2 );

            g.drawString( BUTTONTEXTS[ i ], iX + iShift, iY + iShift );
         }
      }
      //Icons der letzten beiden Buttons malen:

      //Das Quadrat:
      int iDistX = 7;
      // Insets of the icons from the button edges: the square fills the stop button minus 7 px on
      // each side and 3 px at top and bottom.
      int iDistY = 3;
      int iIconWidth = m_rButtons[ BTN_STOP ].width - ( 2 * iDistX );
      int iIconHeight = m_rButtons[ BTN_STOP ].height - ( 2 * iDistY );
      g.setColor( Color.black );
      g.fillRect(
         m_rButtons[ BTN_STOP ].x + iDistX + ( m_bButtonsPressed[ BTN_STOP ] ? 1 : 0 ),
         m_rButtons[ BTN_STOP ].y + iDistY + ( m_bButtonsPressed[ BTN_STOP ] ? 1 : 0 ),
         iIconWidth,
         iIconHeight );

      //Das Dreieck:
      int[] iX = new int[ 3 ];
      int[] iY = new int[ 3 ];

      // The two left triangle points lie at the top and bottom inset, and the third lies at the
      // right inset on the vertical middle, so the triangle points right.
      iX[ 0 ] = iX[ 1 ] = m_rButtons[ BTN_START ].x + iDistX + ( m_bButtonsPressed[ BTN_START ] ? 1 : 0 );
      iX[ 2 ] = m_rButtons[ BTN_START ].x + m_rButtons[ BTN_START ].width - iDistX + ( m_bButtonsPressed[ BTN_START ] ? 1 : 0 );

      iY[ 0 ] = m_rButtons[ BTN_START ].y + iDistY + ( m_bButtonsPressed[ BTN_START ] ? 1 : 0 );
      iY[ 1 ] = m_rButtons[ BTN_START ].y + m_rButtons[ BTN_START ].height - iDistY + ( m_bButtonsPressed[ BTN_START ] ? 1 : 0 );
      iY[ 2 ] = ( iY[ 0 ] + iY[ 1 ] ) / 2;
      g.fillPolygon( iX, iY, 3 );


   }

   /**
    * Draws a sunken border in three polylines: a light gray left and top edge, a dark gray edge
    * one pixel inside it, and a white bottom and right edge.
    */
   private void paint3DFrame( Graphics g )
   {
      int[] ptsX = new int[ 3 ];
      int[] ptsY = new int[ 3 ];

      ptsX[ 0 ] = m_Position.x + 3;
      ptsY[ 0 ] = m_Position.y + m_Position.height - 1;
      ptsX[ 1 ] = m_Position.x + 3;
      ptsY[ 1 ] = m_Position.y;
      ptsX[ 2 ] = m_Position.x + m_Position.width - 2;
      ptsY[ 2 ] = m_Position.y;

      g.setColor( VisualElem.ms_cColorLightGray );
      g.drawPolyline( ptsX, ptsY, 3 );


      ptsX[ 0 ] = m_Position.x + 4;
      ptsY[ 0 ] = m_Position.y + m_Position.height - 2;
      ptsX[ 1 ] = m_Position.x + 4;
      ptsY[ 1 ] = m_Position.y + 1;
      ptsX[ 2 ] = m_Position.x + m_Position.width - 4;
      ptsY[ 2 ] = m_Position.y + 1;

      g.setColor( VisualElem.ms_cColorDarkGrey );
      g.drawPolyline( ptsX, ptsY, 3 );

      ptsX[ 0 ] = m_Position.x + 3;
      ptsY[ 0 ] = m_Position.y + m_Position.height - 2;
      ptsX[ 1 ] = m_Position.x + m_Position.width - 3;
      ptsY[ 1 ] = m_Position.y + m_Position.height - 2;
      ptsX[ 2 ] = m_Position.x + m_Position.width - 3;
      ptsY[ 2 ] = m_Position.y;

      g.setColor( Color.white );
      g.drawPolyline( ptsX, ptsY, 3 );
   }



   public boolean isMouseTarget( int iX, int iY )
   {
      return m_Position.contains( iX, iY );
   }

   public boolean handleMouse( int iMessage, int iX, int iY )
   {
      boolean bResult = false;

      // Only hit buttons react; messages outside every button return false without changing any
      // state.
      int iDirectedButton = getBTNFromPosition( iX, iY );

      if ( iDirectedButton == BTN_MAX )// kein Button getroffen
      {
         return false;
      }

      //Die ersten beiden Buttons beim Drücken
      //niederdrücken, beim Loslassen
      //hochfahren, die übrigen beim Loslassen
      //umschalten

      switch ( iMessage )
      {
         case 0: //Mouse down
            // The commit buttons are held down only between press and release. The history, stop
            // and start buttons do nothing on press and toggle on release instead.
            if ( iDirectedButton < BTN_HISTORY )
            {
               m_bButtonsPressed[ iDirectedButton ] = true;
            }
            bResult = true;
            break;


         case 1: //Mouse Up
            if ( iDirectedButton < BTN_HISTORY )
            {
               m_bButtonsPressed[ iDirectedButton ] = false;
            }
            else
            {
               m_bButtonsPressed[ iDirectedButton ] = !m_bButtonsPressed[ iDirectedButton ];
            }

            // The parent receives the new state of the clicked button before the start, stop and
            // history coupling below adjusts the other flags.
            m_Parent.reactToStatusBar( iDirectedButton, m_bButtonsPressed[ iDirectedButton ] );

            // Keeps start and stop opposite: releasing start sets stop to its inverse, and
            // releasing stop does the same for start.
            if ( iDirectedButton == BTN_START )
            {
               m_bButtonsPressed[ BTN_STOP ] = !m_bButtonsPressed[ BTN_START ];
            }
            else if ( iDirectedButton == BTN_STOP )
            {
               m_bButtonsPressed[ BTN_START ] = !m_bButtonsPressed[ BTN_STOP ];
            }
            else if ( iDirectedButton == BTN_HISTORY ) //Geschichte-Button
            {
               //Geschichte gedrückt -> Stopp-Button drücken
               if( m_bButtonsPressed[ BTN_HISTORY ] )
               {
                  m_bButtonsPressed[ BTN_START ] = false;
                  m_bButtonsPressed[ BTN_STOP ] = true;
               }
               else
               {
                  m_bButtonsPressed[ BTN_START ] = true;
                  m_bButtonsPressed[ BTN_STOP ] = false;
               }
            }
            bResult = true;
            break;

         default:
            break;
      }
      // True for any mouse-down or mouse-up on a button, false for other message codes.
      return bResult;
   }

   private void initButtonRects()
   {
      // Example with a bar 520 px wide and 40 px high at x, y: gap 20, icon width min(30, 32) =
      // 30, text width (520 - 120 - 60) / 3 = 113, height (int)(30 - 1) = 29, top y + 6.
      int iSpace = m_Position.width / 26;
      int iBmpWidth = Math.min( 30, m_Position.width / 16 );
      int iTextWidth = ( m_Position.width - ( 6 * iSpace ) - ( 2 * iBmpWidth ) ) / 3;

      int iBtnHeight = (int)( 0.75 * m_Position.height - 1.0 );
      int iTop = (int)( 0.125 * m_Position.height + m_Position.y + 1.0 );

      // Text buttons then start at x + 20, x + 153 and x + 286, and the icon buttons at x + 419
      // and x + 469.
      int iLeft = m_Position.x + iSpace;

      //Textbuttons anlegen:
      for ( int i = 0; i < BTN_STOP; i++ )
      {
         m_rButtons[i] = new Rectangle( iLeft, iTop, iTextWidth, iBtnHeight );
         iLeft += iSpace + iTextWidth;
      }

      //Die anderen Buttons:
      for ( int i = BTN_STOP; i < BTN_MAX; i++ )
      {
         m_rButtons[i] = new Rectangle( iLeft, iTop, iBmpWidth, iBtnHeight );
         iLeft += iSpace + iBmpWidth;
      }
   }

   /**
    * Scans every button without stopping early, so where rectangles overlap the highest index
    * wins.
    */
   private int getBTNFromPosition( int x, int y )
   {
      int iRes = BTN_MAX;
      for ( int i = 0; i < BTN_MAX; i++ )
      {
         if ( m_rButtons[i].contains( x, y ) )
         {
            iRes = i;
         }
      }
      return iRes;
   }


   //Anzahl der Rechtecke die per Tastatur anwählbar sind
   public int getKeyboardSelectableRectCount()
   {
      // All five buttons can be reached by keyboard, in index order.
      return BTN_MAX;
   }

   //Jeweilige Rechtecke
   public Rectangle getKeyboardSelectableRect( int iIndex )
   {
      // An index outside 0 to 4 yields null rather than an exception.
      if ( iIndex >= 0 && iIndex < BTN_MAX )
      {
         return m_rButtons[ iIndex ];
      }
      return null;
   }
}
