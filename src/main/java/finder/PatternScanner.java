/*
 * Finds two kinds of bar-and-space run patterns in a bit image and reports their corner points.
 * detect runs scanEdge with patternWidthsA from the image origin. It then runs scanEdge again with
 * patternWidthsB, starting at the first pattern's top-end point, and spreads both four-point
 * results over one eight-slot array through firstOrder and secondOrder. scanEdge finds a pattern's
 * topmost row and follows it down row by row, scanRun matches one row against a width sequence,
 * and patternVariance scores the measured widths.
 */
package finder;

import java.util.ArrayList;
import java.util.Arrays;

import barcode.decode.ResultPoint;

import com.google.zxing.common.BitMatrix;

public
abstract
class PatternScanner
{
  //结果点在 cornerPoints 中的位置
  public static final int[] firstOrder = new int[] {0, 4, 1, 5};
  /**
   * Slots for scanEdge's four points of the second pattern (top start, top end, bottom start,
   * bottom end); together with firstOrder they fill each of the eight slots once.
   */
  public static final int[] secondOrder = new int[] {6, 2, 7, 3};

  //扫描用的元素宽度序列，两种像素交替出现
  public static final int[] patternWidthsA = new int[] {8, 1, 1, 1, 1, 1, 1, 3};
  /**
   * Relative element widths that start with a set-pixel run and then alternate; A has 8 elements
   * summing to 17 units, B has 9 elements summing to 18.
   */
  public static final int[] patternWidthsB = new int[] {7, 1, 1, 3, 1, 1, 1, 2, 1};


  //扫描两种图案，返回找到的端点
  public static
  ArrayList detect(BitMatrix image)
  {
    int height = image.getHeight();

    //创建结果点列表
    ArrayList corners = new ArrayList();

    // An empty image yields an empty list; otherwise the list holds at most one eight-point array.
    if (height > 0)
    {
      ResultPoint[] cornerPoints = new ResultPoint[8];

      int width = image.getWidth();

      //扫描第一种图案
      ResultPoint[] pointsA = scanEdge(image, height, width, 0, 0, patternWidthsA);
      for (int i = 0; i < pointsA.length; i++)
      {
        // Top start goes to slot 0, top end to 4, bottom start to 1 and bottom end to 5.
        cornerPoints[firstOrder[i]] = pointsA[i];
      }


      // If the first pattern was not found, the second scan starts at the image origin.
      int y = 0;
      int x = 0;

      ResultPoint s1 = cornerPoints[4];//第一种图案顶行的终点
      if (s1 != null)
      {
        x = (int) s1.x;
        y = (int) s1.y;
      }

      //从该点开始扫描第二种图案
      ResultPoint[] pointsB = scanEdge(image, height, width, y, x, patternWidthsB);
      for (int i = 0; i < pointsB.length; i++)
      {
        cornerPoints[secondOrder[i]] = pointsB[i];
      }

      //至少找到一种图案
      if (!((cornerPoints[0] == null) && (cornerPoints[3] == null)))
      {
        // The array is kept when slot 0 (first pattern's top start) or slot 3 (second pattern's
        // bottom end) is set, so other slots may still be null.
        corners.add(cornerPoints);
      }

    }//End if

    return corners;
  }


  //在指定位置扫描一行，对比预期的元素宽度序列
  public static
  int[] scanRun(BitMatrix image, int minY, int y, int search, int[] patternWidths, int[] widths)
  {
    //清零
    Arrays.fill(widths, 0, widths.length, 0);

    // minY serves as the starting column; y is the row and search is the exclusive column limit.
    int x = minY;

    int startSkip = 0;

    // Back up at most 3 columns while image.get stays true, so a run that starts just left of the
    // start column is measured whole.
    while ((image.get(x, y)) && (x > 0) && (startSkip++ < 3))
    {
      x--;
    }

    int length = patternWidths.length;
    int count = 0;
    int startX = x;
    int maxx = search;
    // Element 0 counts set pixels; if the row starts on an unset pixel, element 0 stays 0 and
    // counting moves straight to element 1.
    boolean isWhite = false;
    for (; x < maxx; x++)
    {
      if (image.get(x, y) != isWhite)
      {
        widths[count]++;
      }
      else
      {
        // A colour change while the last element is being counted completes a candidate window.
        if (count == length - 1)
        {
          //pattern完成
          if (patternVariance(widths, patternWidths) < 0.42F)
          {
            // The second value is the column of the first pixel past the pattern.
            return new int[] {startX, x};
          }
          else
          {
            // On a mismatch the first two elements (one set run, one unset run) are dropped, so
            // element 0 still counts set pixels, and startX moves past them.
            startX += widths[0] + widths[1];
            System.arraycopy(widths, 2, widths, 0, length - 2);
            widths[(length - 2)] = 0;
            widths[(length - 1)] = 0;
            count--;
          }
        }
        else
        {
          count++;
        }
        // The pixel that caused the colour change opens the next element with width 1.
        widths[count] = 1;
        isWhite = !isWhite;
      }//End if
    }//End for

    int endX;
    // A window still open at the search limit is checked once more; here the end is the last
    // scanned column.
    if ((count == length - 1) && (patternVariance(widths, patternWidths) < 0.42F))
    {
      endX = x - 1;
      return new int[] {startX, endX};
    }

    // null means no window in the row matched.
    return null;
  }

  /**
   * Returns top start, top end, bottom start and bottom end of one pattern, or four nulls when
   * none is found or it spans fewer than 10 rows.
   */
  public static
  ResultPoint[] scanEdge(BitMatrix image, int height, int width, int startEdgeY, int startEdgeX, int[] patternWidths)
  {
    ResultPoint[] points = new ResultPoint[4];

    // Shared buffer that each scanRun call clears before use.
    int[] widths = new int[patternWidths.length];

    // Rows are probed 5 apart until a match, and 5 is also the column tolerance when tracking
    // downward.
    int step = 5;

    boolean foundA = false;

    int boundaryYSkip = startEdgeY;
    //上
    for (; boundaryYSkip < height; boundaryYSkip += step)
    {
      int[] result = scanRun(image, startEdgeX, boundaryYSkip, width, patternWidths, widths);
      if (result != null)
      {
        int[] tempResult;
        // Walk up one row at a time while the row above still matches, so points 0 and 1 lie on
        // the pattern's topmost row.
        while ((boundaryYSkip > 0) && ((tempResult = scanRun(image, startEdgeX, boundaryYSkip - 1, width, patternWidths, widths)) != null))
        {
          result = tempResult;
          boundaryYSkip--;
        }

        points[0] = new ResultPoint(result[0], boundaryYSkip);
        points[1] = new ResultPoint(result[1], boundaryYSkip);
        foundA = true;
        break;
      }
    }

    int m = boundaryYSkip + 1;

    //向下直至退出
    if (foundA)
    {
      int[] firstRunOfB = {(int) points[0].x, (int) points[1].x};

      //遍历直到找到结尾
      int skip = 0;

      //连续超过25行未匹配则退出
      //扫描底部
      int nskip2 = 25;
      while ((m < height))
      {
        int[] resultB = scanRun(image, firstRunOfB[0], m, width, patternWidths, widths);
        // A row continues the pattern only if both ends moved fewer than 5 columns from the last
        // matched row, which then becomes the new reference.
        if ((resultB != null) && (Math.abs(firstRunOfB[0] - resultB[0]) < step) && (Math.abs(firstRunOfB[1] - resultB[1]) < step))
        {
          firstRunOfB = resultB;
          skip = 0;
        }
        else
        {
          // The 27th consecutive miss ends the scan, so gaps of up to 26 unmatched rows are
          // bridged.
          if (skip > nskip2)
          {
            break;
          }
          skip++;
        }
        m++;//一行一行扫描
      }//End while


      // Step back to the last matched row: with a last match at 100, misses at 101 to 126 leave m
      // at 127, the miss there breaks, and 127 - 27 = 100. The same holds when m reaches height.
      m -= skip + 1;

      //边缘B
      points[2] = new ResultPoint(firstRunOfB[0], m);
      points[3] = new ResultPoint(firstRunOfB[1], m);
    }//End if


    //筛选
    int e = m - boundaryYSkip;
    // e is the row span from top to bottom, so a pattern on rows 40 to 48 gives 8 and is dropped.
    // When nothing was found, boundaryYSkip is at or past height and e is 1.
    if (e < 10)
    {
      Arrays.fill(points, null);
    }

    return points;
  }


  /**
   * Returns the total absolute deviation divided by the total pixels, or positive infinity on
   * rejection; pattern must be at least as long as counters.
   */
  public static
  float patternVariance(int[] counters, int[] pattern)
  {
    int bitTotal = 0;
    int patternTotal = 0;

    int numCounters = counters.length;
    for (int x = 0; x < numCounters; x++)
    {
      bitTotal += counters[x];
      patternTotal += pattern[x];
    }
    //总宽度小于图案的单位数
    if (bitTotal < patternTotal)
    {
      // Fewer pixels than pattern units would mean less than one pixel per unit.
      return (1.0F / 0.0F);
    }
    //元素比较
    float unitBarWidth = (float) bitTotal / patternTotal;

    // A single element off by more than 0.8 units rejects the window. Example: pattern A with
    // counters {17,2,2,2,2,2,2,5} totals 34 pixels, so the unit is 2 and the expected widths are
    // {16,2,2,2,2,2,2,6}; the deviations 1 and 1 give 2/34 ≈ 0.06, under scanRun's 0.42 limit.
    float maxIndividualVariance = 0.8F * unitBarWidth;

    float totalVariance = 0.0F;
    for (int xb = 0; xb < numCounters; xb++)
    {
      int counter = counters[xb];
      float scaledPattern = pattern[xb] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance)
      {
        return (1.0F / 0.0F);
      }
      totalVariance += variance;
    }
    return totalVariance / bitTotal;
  }
}
