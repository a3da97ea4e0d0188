/*
 * Holds one sample value with its timestamp as a mutable pair; TrendBuffer preallocates these and
 * overwrites them in place, and toString prints both on one newline-terminated line.
 */
package renvaza.visual;

class BufferEntry
{
   protected double m_dValue;
   protected long m_lTime;

   public BufferEntry( double value, long time )
   {
      m_dValue = value;
      m_lTime = time;
   }

   public double getValue()
   {
      return m_dValue;
   }

   public long getTime()
   {
      return m_lTime;
   }

   public void setValue( double value )
   {
      m_dValue = value;
   }

   public void setTime( long time )
   {
      m_lTime = time;
   }

   public String toString()
   {
      return  new StringBuffer().append( "Value : " ).append( m_dValue ).append( "  Time : " ).append( m_lTime ).append( "\n" ).toString();
   }
}
