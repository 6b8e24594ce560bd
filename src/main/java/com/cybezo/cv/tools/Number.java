/*
 * Small vector and matrix helpers on plain double arrays, mostly handing the work to Apache
 * Commons Math. Null or mismatched-length inputs give null, or 0 from dot, instead of an
 * exception.
 */
package com.cybezo.cv.tools;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public class Number {

    public static RealMatrix invert(RealMatrix matrix) {
        // LU decomposition throws when the matrix is singular or not square.
        return new LUDecomposition(matrix).getSolver().getInverse();
    }

    public static double[] scale(double[] vector, double factor) {
        if (vector == null) return null;
        double[] newvector = new double[vector.length];
        for (int i = 0; i < vector.length; i++)
            newvector[i] = vector[i] * factor;
        return newvector;
    }

    public static double[] cross(double[] a, double[] b) {
        double[] result = null;
        if (a == null || b == null || a.length != b.length)
            return result;
        // For 2-D vectors the result is a one-element array holding the z part of the cross
        // product, e.g. (1,0) and (0,1) give {1}; lengths other than 2 or 3 give null.
        if (a.length == 2)
            result = new double[]{a[0] * b[1] - a[1] * b[0]};
        else {
            if (a.length == 3) {
                result = new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
            }
        }
        return result;
    }

    public static double[] multiplyVector(double[] vector, double[][] m) {
        double[] result = null;
        if (vector == null || m == null || vector.length != m.length)
            return result;
        RealVector vec = new ArrayRealVector(vector);
        RealMatrix rm = new Array2DRowRealMatrix(m);
        int rows = m.length;
        result = new double[rows];
        // Entry i is the vector dotted with column i of m, i.e. the row vector times m, e.g. {1,2}
        // with rows {3,4},{5,6} gives {13,16}; the output has one entry per row, so m must have at
        // least as many columns as rows.
        for (int i = 0; i < rows; i++) {
            result[i] = vec.dotProduct(rm.getColumnVector(i));
        }
        return result;
    }

    public static double[][] transpose2(double[][] matrix) {
        if (matrix == null) return null;
        // The library matrix constructor rejects empty data, so an empty input returns an empty
        // array here.
        if (matrix.length == 0) return new double[0][];
        return new Array2DRowRealMatrix(matrix).transpose().getData();
    }

    public static double dot(double[] a, double[] b) {
        if (a == null || b == null || a.length != b.length)
            return 0;
        RealVector va = new ArrayRealVector(a);
        RealVector vb = new ArrayRealVector(b);
        return va.dotProduct(vb);
    }

    public static double[] subtract(double[] a, double[] b) {
        double[] result = null;
        if (a == null || b == null || a.length != b.length)
            return result;
        result = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] - b[i];
        }
        return result;
    }


}
