/*
 * Answers AbstractAdapter queries from a delegate, with mode choosing how: mode 0 reads readiness
 * and count from the delegate as y0_2, while other modes are always static and never ready, and
 * count through E0_2.
 */
package app.dispatch;

import adapter.AbstractAdapter;

import com.google.android.gms.internal.measurement.E0_2;
import com.google.android.gms.internal.measurement.l2_2;
import com.google.android.gms.internal.measurement.y0_2;

public final class MeasurementAdapter extends AbstractAdapter {

    public final int mode;
    /**
     * Must be set before isReady or getCount and match the type mode expects, or the cast fails.
     */
    public l2_2 delegate;

    public MeasurementAdapter(int mode){
        super();
        this.mode = mode;
    }


    @Override
    public final boolean isReady(){

        switch(mode){

            case 0 :
                return ((y0_2) this.delegate).A();
            default :
                return false;
        }
    }

    @Override
    public final boolean isStatic(){

        switch(mode){

            case 0 :
                return false;
            default :
                return true;
        }
    }

    @Override
    public final int getCount(){

        switch(mode){

            case 0 :
                return ((y0_2) this.delegate).s();
            default :
                return ((E0_2) this.delegate).o();
        }
    }

}
