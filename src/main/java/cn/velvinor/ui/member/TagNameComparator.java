/*
 * Orders SortTag entries by name, ignoring case, with runs of digits compared by value so that
 * "a9" sorts before "a10". compare walks both names together and calls parseLeadingNumber wherever
 * both names have a digit at the same position.
 */
package cn.velvinor.ui.member;

import java.util.Comparator;

public class TagNameComparator implements Comparator
{
	final ShelfSortPopup popup;
	
	public TagNameComparator(ShelfSortPopup shelfSortPopup)
	{
		this.popup = shelfSortPopup;
	}
		
	/*
	 * 按分类名排序: 数字部分按数值比较, 其他字符按字符编码比较, 前缀较短的排在前面。
	 */
    public int compare(Object o1, Object o2)
    {
        try 
        {
        	SortTag tag1 = (SortTag) o1;
        	SortTag tag2 = (SortTag) o2;
              
        	// Lowercasing both sides makes the order case-insensitive; a null tag throws here and
        	// the catch reports the pair as equal.
        	String value1 = tag1.tag.toString().toLowerCase();
            String value2 = tag2.tag.toString().toLowerCase();

            for (int i = 0; i < value1.length() || i < value2.length(); i++)
            {
                   // A name that runs out first sorts first, e.g. "ab" before "abc".
                   if (i == value1.length() && i < value2.length())
                   { 
                         return -1;
                   }
                   else if (i == value2.length() && i < value1.length())
                   {
                          return 1;
                   }
            
                       
                   char leftChar = value1.charAt(i);
                   char rightChar = value2.charAt(i);
 
                   if (leftChar>='0' && leftChar<='9' && rightChar>='0' && rightChar<='9') 
                   {
                        int leftAsDight = parseLeadingNumber(value1.substring(i));
                        int rightAsDight = parseLeadingNumber(value2.substring(i));
                        // Equal numbers do not skip the run: the loop moves one character at a
                        // time, so for "a12b" against "a12c" it next compares 2 with 2 and then
                        // 'b' with 'c'.
                        if (leftAsDight != rightAsDight) 
                        {
                            return leftAsDight - rightAsDight;
                        }
                    } 
                    else 
                    {
                        if (leftChar != rightChar) 
                        {
                            return leftChar - rightChar;
                        }
                    }
            }
            
            return 0;
        } 
        catch (Exception e) 
        {
           return 0;
        }

    }

    private int parseLeadingNumber(String s)
    {
       int stop=0;
       
       for (int i = 0; i < s.length(); i++) 
       {
         if (s.charAt(i)>='0' && s.charAt(i)<='9')
         {
             stop++;
         }
         else
         {
             break;
         }
       }
       
       if (stop > 0)
       {
    	   // Parses the run of digits at the start, e.g. "12ab" gives 12.
    	   return Integer.parseInt(s.substring(0, stop));
       }
       else
       {
    	   return Integer.MAX_VALUE; 
       }
   }
 }
