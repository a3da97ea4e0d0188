/*
 * Draws a strip of seven image buttons next to a trend view and turns clicks on them into trend
 * navigation. In vertical orientation the strip sits right of the trend and its buttons change the
 * vertical axis through the trend's TrendModification. In horizontal orientation it sits centred
 * below the trend and its buttons move the shown history or change the horizontal zoom. paint has
 * to run before handleMouseOnline, since paint creates the strip rectangle used for hit testing;
 * it also loads the bitmaps once, in the index order the button cases follow. The index of the
 * held button is shared by the mouse handler and paint.
 */
package renvaza.visual;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import renvaza.RenvaZa;
import renvaza.communication.OnlineLayer;

class SymbolBar
{
   /**
    * Strip thickness and the side length of each square button; paint takes this much off the
    * trend's drawing rectangle.
    */
   public final static int BAR_WIDTH = 32;

   public final static int ORIENTATION_V = 0;
   public final static int ORIENTATION_H = 1;

   private Rectangle m_rSymbolBar = null;

   private int m_nOrientation = ORIENTATION_V;
   private boolean m_bButtonStyle = true;
   private boolean m_bPressed = false;
   private Vector m_vImages;
   /**
    * Index of the button held down between mouse-down and mouse-up, or -1 when none; paint draws
    * that button sunken.
    */
   private int m_nCurrentPressedIndex = - 1;
   private RenvaZa m_renvaZa = null;

   public SymbolBar( int nOrientation )
   {
      m_nOrientation = nOrientation;
      m_vImages = new Vector();
      m_renvaZa = RenvaZa.getInstance();
   }

   /**
    * Returns false only in horizontal orientation when the trend's record type is false. Every
    * other call returns true, even when no button was hit. iMessage 0 is mouse-down and 1 is
    * mouse-up.
    */
   public boolean handleMouseOnline( RenvaZa renvaZa, int iMessage, int x, int y, VisualTrend vtParent )
   {

      TrendVAxis tva = vtParent.getTrendVAxis();
      TrendHAxis tha = vtParent.getTrendHAxis();
      if ( m_nOrientation == ORIENTATION_V )
      {
         Rectangle rButton = new Rectangle();
         for ( int i = 0; i < 7; i++ )
         {
            rButton.x = m_rSymbolBar.x;
            // The hit rectangles are 32 px squares starting one pixel into the strip, so button i
            // covers y + 32i + 1 up to y + 32i + 32.
            rButton.y = m_rSymbolBar.y + i * BAR_WIDTH + 1;
            rButton.width = BAR_WIDTH;
            rButton.height = BAR_WIDTH;

            if ( rButton.contains( x, y ) )
            {
               if ( iMessage == 0 ) //Mouse Down
               {
                  // A press only marks the button; the action runs on release over the same
                  // button.
                  m_nCurrentPressedIndex = i;
                  return true;
               }
               else if ( iMessage == 1 ) //Mouse Up
               {
                  m_nCurrentPressedIndex = - 1;
                  TrendModification tm = vtParent.getTrendModification();
                  // The page is the visible axis span and the step is a fifth of it; an axis from
                  // 0 to 100 gives page 100 and step 20.
                  double dHeight = tva.getEnd() - tva.getStart();

                  tm.setPage( dHeight, dHeight / 5.0 );
                  // Cases 0 to 5 call modifyVert with the argument sets listed, in the order of
                  // the bitmaps loupe__b, loupe_b, upup, up, down, downdown. Case 6, home, sets
                  // vertical zoom 1000 and offset 0.
                  switch ( i )
                  {
                     case 0:
                        tm.modifyVert( 1, true, false );
                        return true;
                     case 1:
                        tm.modifyVert( 1, false, false );
                        return true;
                     case 2:
                        tm.modifyVert( 2, true, true );
                        return true;
                     case 3:
                        tm.modifyVert( 2, true, false );
                        return true;
                     case 4:
                        tm.modifyVert( 2, false, true );
                        return true;
                     case 5:
                        tm.modifyVert( 2, false, false );
                        return true;
                     case 6:
                        tm.setZoomV( 1000.0 );
                        tm.setModV( 0.0 );

                        return true;

                     default:
                        break;
                  }
               }
               return true;
            }
         }

      }
      else
      {
         // With a false record type the horizontal buttons do nothing and the click is not
         // consumed.
         if ( ! vtParent.getRecordType() )
         {
            return false;
         }
         boolean bAdjustmentType = vtParent.getAdjustmentType();

         Rectangle rButton = new Rectangle();
         for ( int i = 0; i < 7; i++ )
         {
            // Horizontal hit rectangles step 32 px along x, starting one pixel into the strip.
            rButton.x = m_rSymbolBar.x + i * BAR_WIDTH + 1;
            rButton.y = m_rSymbolBar.y;
            rButton.width = BAR_WIDTH;
            rButton.height = BAR_WIDTH;

            if ( rButton.contains( x, y ) )
            {
               if ( iMessage == 0 ) //Mouse Down
               {
                  m_nCurrentPressedIndex = i;
                  // Here the loop is left with break and not return, so the call ends in the final
                  // return true.
                  break;
               }
               else if ( iMessage == 1 ) //Mouse Up
               {
                  m_nCurrentPressedIndex = - 1;
                  // Cases 0 to 3 shift the history by the full scale length or by a fifth of it.
                  // With length 600 and adjustment type false they shift by +600, +120, -120 and
                  // -600; with adjustment type true each sign flips.
                  int dwLength = tha.getScaleLength();
                  switch ( i )
                  {
                     case 0:
                        if ( bAdjustmentType )
                        {
                           // The length is widened to long before negation, so the negative shift
                           // is computed as a long.
                           vtParent.changeHistory( - (long) dwLength, false );
                        }
                        else
                        {
                           vtParent.changeHistory( dwLength, false );
                        }
                        break;
                     case 1:
                        if ( bAdjustmentType )
                        {
                           // Integer division rounds the fifth down: a length of 603 gives a step
                           // of 120.
                           vtParent.changeHistory( - (long) ( dwLength / 5 ), false );
                        }
                        else
                        {
                           vtParent.changeHistory( dwLength / 5, false );
                        }
                        break;

                     case 2:
                        if ( bAdjustmentType )
                        {
                           vtParent.changeHistory( dwLength / 5, false );
                        }
                        else
                        {
                           vtParent.changeHistory( - (long) ( dwLength / 5 ), false );
                        }
                        break;

                     case 3:
                        if ( bAdjustmentType )
                        {
                           vtParent.changeHistory( dwLength, false );
                        }
                        else
                        {
                           vtParent.changeHistory( - (long) dwLength, false );
                        }
                        break;
                     case 4:
                        // Button 4 calls changeHistory with zero shift and true as the second
                        // argument.
                        vtParent.changeHistory( 0, true );
                        break;

                     case 5:
                        // Zoom in steps of 100, capped at 1000: 950 becomes 1050 and is then
                        // clamped back to 1000.
                        if ( tha.getZoom() < 1000 )
                        {
                           tha.setZoom( tha.getZoom() + 100 );
                        }
                        if ( tha.getZoom() > 1000 )
                        {
                           tha.setZoom( 1000 );
                        }
                        break;
                     case 6:
                        // Zoom out by 100, applied only while the zoom is above 100.
                        if ( tha.getZoom() > 100 )
                        {
                           tha.setZoom( tha.getZoom() - 100 );
                        }
                        break;
                     default:
                        break;
                  }
               }
               break;
            }
         }
      }
      return true;
   }

   public void paint( Graphics g, VisualTrend vtParent )
   {
      if ( m_nOrientation == ORIENTATION_V )
      {
         // Shrinks the rectangle held by the parent on every call, so the trend leaves a 32 px
         // band on the right or bottom for the strip.
         vtParent.getCurrentRect().width = vtParent.getCurrentRect().width - BAR_WIDTH;
      }
      else
      {
         vtParent.getCurrentRect().height = vtParent.getCurrentRect().height - BAR_WIDTH;
      }

      // The strip position is fixed on the first paint from the parent rectangle as it is then,
      // and later paints reuse it.
      if ( m_rSymbolBar == null )
      {
         if ( m_nOrientation == ORIENTATION_V )
         {
            m_rSymbolBar = new Rectangle( vtParent.getCurrentRect() );
            // The vertical strip begins at the shrunk right edge and takes the full height of the
            // trend rectangle.
            m_rSymbolBar.x = vtParent.getCurrentRect().x + vtParent.getCurrentRect().width;
            m_rSymbolBar.width = BAR_WIDTH;

            //Bitmaps müssen nur beim 1. paint geladen werden!
            if ( m_vImages.size() == 0 )
            {
               OnlineLayer ol = RenvaZa.getOnlineLayer();
               m_vImages.addElement( ol.getBitmap( "loupe__b.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "loupe_b.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "upup.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "up.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "down.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "downdown.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "home.bmp" ) );
            }
         }
         else
         {
            m_rSymbolBar = new Rectangle( vtParent.getCurrentRect() );
            // Centres the seven buttons (224 px) under the trend: for a shrunk width of 800 the
            // strip starts at x + 400 - 112 = x + 288.
            m_rSymbolBar.x = vtParent.getCurrentRect().x + vtParent.getCurrentRect().width / 2 - 7 * BAR_WIDTH / 2;
            m_rSymbolBar.y = vtParent.getCurrentRect().y + vtParent.getCurrentRect().height;
            m_rSymbolBar.height = BAR_WIDTH;

            //Bitmaps müssen nur beim 1. paint geladen werden!
            if ( m_vImages.size() == 0 )
            {
               OnlineLayer ol = RenvaZa.getOnlineLayer();
               m_vImages.addElement( ol.getBitmap( "leftleft.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "left.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "right.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "rightrig.bmp" ) );
               // The fifth bitmap follows the adjustment type at the first paint only, matching
               // the direction button 4 is drawn for.
               if ( vtParent.getAdjustmentType() )
               {
                  m_vImages.addElement( ol.getBitmap( "rightest.bmp" ) );
               }
               else
               {
                  m_vImages.addElement( ol.getBitmap( "leftest.bmp" ) );
               }
               m_vImages.addElement( ol.getBitmap( "loupe_b.bmp" ) );
               m_vImages.addElement( ol.getBitmap( "loupe__b.bmp" ) );
            }
         }
      }

      Rectangle rButton = new Rectangle();
      int i;

      if ( m_bButtonStyle )
      {
         int nEnd = 7;
         for ( i = 0; i < nEnd; i++ )
         {
            if ( m_nOrientation == ORIENTATION_V )
            {
               rButton.x = m_rSymbolBar.x;
               rButton.y = m_rSymbolBar.y + i * BAR_WIDTH + 1;
               // Drawn buttons are a little smaller than the 32 px hit squares used by
               // handleMouseOnline.
               rButton.width = BAR_WIDTH - 2;
               rButton.height = 31;
            }
            else
            {
               rButton.x = m_rSymbolBar.x + i * BAR_WIDTH + 1;
               rButton.y = m_rSymbolBar.y - 1;
               rButton.width = 31;
               rButton.height = BAR_WIDTH;
            }

            // A null image leaves just the empty button face; the list index matches the button
            // index.
            VisualElem.drawButton( g, rButton, m_nCurrentPressedIndex == i );

            Image im = (Image) m_vImages.elementAt( i );
            if ( im != null )
            {
               int bitmapwidth = im.getWidth( m_renvaZa );
               int bitmapheight = im.getHeight( m_renvaZa );

               // The image shifts one pixel further into a pressed button to match its sunken
               // face.
               if ( m_nCurrentPressedIndex == i )
               {
                  g.drawImage( im, rButton.x + 2, rButton.y + 2,
                     bitmapwidth, bitmapheight, m_renvaZa );
               }
               else
               {
                  g.drawImage( im, rButton.x + 1, rButton.y + 1,
                     bitmapwidth, bitmapheight, m_renvaZa );
               }
            }
         }
      }
   }
}
