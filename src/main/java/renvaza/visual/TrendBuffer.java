/*
 * Keeps a fixed-size ring of time-stamped samples for trend drawing. Every entry is preallocated
 * as zero at construction or clear, and writeValue overwrites the oldest slot and advances the
 * write index modulo the size. A separate read index can be reset to the write index and stepped
 * forward to walk the ring, while readValue(int) reads by offset from the write index.
 */
package renvaza.visual;

import java.util.Vector;

class TrendBuffer
{
   protected int m_iWrite;
   protected int m_iRead;
   protected int m_iSize;

   protected Vector m_vBuffer = new Vector();

   /**
    * The size must be at least 1, because writes index entry 0 and wrap with modulo size.
    */
   public TrendBuffer( int size )
   {
      for ( int i = 0; i < size; i++ )
      {
         m_vBuffer.addElement( new BufferEntry( 0.0, 0 ) );
      }
      m_iWrite = 0;
      m_iRead = 0;
      m_iSize = size;
   }

   public BufferEntry getBufferEntry( int i )
   {
      return (BufferEntry) m_vBuffer.elementAt( i );
   }

   public void clear()
   {
      // Replaces every entry with a new zeroed one and puts both indexes back to 0.
      m_vBuffer = new Vector();
      for ( int i = 0; i < m_iSize; i++ )
      {
         m_vBuffer.addElement( new BufferEntry( 0.0, 0 ) );
      }
      m_iWrite = 0;
      m_iRead = 0;
   }

   public void writeValue( double value, long lTime )
   {
      getBufferEntry( m_iWrite ).setValue( value );

      // A time of 0 is replaced by the current time in milliseconds.
      if ( lTime == 0 ) //ohne Zeitstempel: aktuelle Systemzeit verwenden
      {
         getBufferEntry( m_iWrite ).setTime( System.currentTimeMillis() );
      }
      else //sonst den übergebenen Zeitstempel
      {
         getBufferEntry( m_iWrite ).setTime( lTime );
      }
      // Wraps round: with size 5, writing at index 4 moves the write index to 0.
      m_iWrite = ( m_iWrite + 1 ) % m_iSize;
   }

   public int getSize()
   {
      return m_iSize;
   }

   public int getCapacity()
   {
      return m_iSize;
   }

   public double readValue() //lesen des Wertes an der Leseposition
   {
      return getBufferEntry( m_iRead ).getValue();
   }

   public double readTime()      //lesen des Zeitstempels an der Leseposition
   {
      return getBufferEntry( m_iRead ).getTime();
   }

   //lesen eines Wertes an bel. Stelle im Puffer
   public double readValue( int nPosition )
   {
      double val = 0.0;
      // Offset 0 is the slot at the write index, which is the oldest sample once the ring is full.
      // With size 5 and write index 3, offset 4 gives (3 + 4) % 5 = 2, the newest sample. Negative
      // offsets return 0.0.
      if( nPosition >= 0 )
      {
         int nTemp = m_iWrite + nPosition;
         if( nTemp < 0 )
         {
            nTemp = m_iSize + nTemp;
         }
         val = getBufferEntry( ( nTemp ) % m_iSize ).getValue();
      }
      return val;
   }

   public long readTick()  //lesen des Zeitpunkts an der Leseposition
   {
      return getBufferEntry( m_iRead ).getTime();
   }

   public void resetReadPointer()
   {
      // Puts the read index at the next slot to be written, so stepping from there visits the
      // samples from oldest to newest.
      m_iRead = m_iWrite;
   }

   public void incrementReadPointer()
   {
      m_iRead = ( m_iRead + 1 ) % m_iSize;
   }

   public String toString()
   {
      StringBuffer strBuf = new StringBuffer();

      strBuf.append( new StringBuffer().append( "m_iWrite : " ).append( m_iWrite ).append( "\n" ).toString() );
      strBuf.append( new StringBuffer().append( "m_iRead : " ).append( m_iRead ).append( "\n" ).toString() );
      strBuf.append( new StringBuffer().append( "m_iSize : " ).append( m_iSize ).append( "\n" ).toString() );

      for ( int i = 0; i < m_iSize; i++ )
      {
         strBuf.append( new StringBuffer().append( "bufferentry : " ).append( getBufferEntry( i ).toString() ).toString() );
      }

      return strBuf.toString();
   }
}
