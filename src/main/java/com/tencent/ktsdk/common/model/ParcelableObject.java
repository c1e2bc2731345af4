package com.tencent.ktsdk.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * This class help you to implement Parcelable easily.
 * Only support simple type, like int, long, String
 */
public abstract class ParcelableObject implements Parcelable {

    /**
     * writeToParcel casts this to CreatorImpl, so a subclass must assign a CreatorImpl here before
     * any object is written.
     */
    public static Parcelable.Creator CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The creator's field list is cleared and rebuilt on every write, so reading follows the
        // field order recorded by the most recent write.
        CreatorImpl<ParcelableObject> creator= (CreatorImpl<ParcelableObject>)CREATOR;
        creator.list.clear();
        Class<? extends ParcelableObject> c=getClass();
        // getDeclaredFields returns only fields declared in the concrete class, not inherited
        // ones. Fields of unsupported types write nothing and are not recorded.
        Field fields[]=c.getDeclaredFields();
        Class<?> type;
        for (Field field : fields){
            if(Modifier.isStatic(field.getModifiers())){
                continue;
            }
            // Accessibility is set here so private fields can be read now and set later by the
            // creator through the same Field.
            if(!field.isAccessible()){
                field.setAccessible(true);
            }
            String name=field.getName();
            type=field.getType();
            Data data=new Data();
            data.field=field;
            data.clazz=type;
            // A field whose read or write throws is logged and left out of the list, and the loop
            // goes on with the next field.
            try{
                if(type==int.class){
                    out.writeInt((Integer)field.get(this));
                    creator.list.add(data);
                }
                else if(type==long.class){
                    out.writeLong((Long)field.get(this));
                    creator.list.add(data);
                }
                else if(type==String.class){
                    out.writeString((String)field.get(this));
                    creator.list.add(data);
                }
                else if(type==byte[].class){
                    byte[] b=(byte[])field.get(this);
                    // The length is recorded so the reader can allocate an array of the same size.
                    data.length=b.length;
                    out.writeByteArray(b);
                    creator.list.add(data);
                }
                else if(type==short.class){
                    // A short travels as an int and is narrowed back to short on read.
                    out.writeInt((Short)field.get(this));
                    creator.list.add(data);
                }
                else if(type==byte.class){
                    out.writeByte((Byte)field.get(this));
                    creator.list.add(data);
                }
                else if(type==float.class){
                    out.writeFloat((Float)field.get(this));
                    creator.list.add(data);
                }
                else if(type==double.class){
                    out.writeDouble((Double)field.get(this));
                    creator.list.add(data);
                }
                else if(type==List.class){
                    out.writeList((List)field.get(this));
                    creator.list.add(data);
                }
            }catch(Exception e){
                TVCommonLog.e("exception","Exception ",e);
            }
        }
    }

    /**
     * Holds one recorded field: its reflective handle, its declared type, and, for byte arrays,
     * the length that was written.
     */
    private class Data{
        Field field;
        Class<?> clazz;
        int length;
    }

    /**
     * Builds instances through the no-argument constructor of clazz, so T needs an accessible one.
     */
    protected static class CreatorImpl<T> implements Creator<T> {

        private final Class<T> clazz;
        private List<Data> list=new ArrayList<Data>();
        public CreatorImpl(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * @param in a Parcel to read from.
         * @return a new creator.
         */
        @Override
        public T createFromParcel(Parcel in) {
            try {
                T t = clazz.newInstance();
                // Values are read back in the order recorded in list, which must match the order
                // of the writes.
                for(Data data:list){
                    Class<?> type=data.clazz;
                    if(type==int.class){
                        data.field.set(t,in.readInt());
                    }
                    else if(type==long.class){
                        data.field.set(t,in.readLong());
                    }
                    else if(type==String.class){
                        data.field.set(t,in.readString());
                    }
                    else if(type==byte[].class){
                        byte[] b=new byte[data.length];
                        in.readByteArray(b);
                        data.field.set(t,b);
                    }
                    else if(type==short.class){
                        data.field.set(t,(short)in.readInt());
                    }
                    else if(type==byte.class){
                        data.field.set(t, in.readByte());
                    }
                    else if(type==float.class){
                        data.field.set(t, in.readFloat());
                    }
                    else if(type==double.class){
                        data.field.set(t, in.readDouble());
                    }
                    else if(type==List.class){
                        List<Object> list=new ArrayList<Object>();
                        in.readList(list,clazz.getClassLoader());
                        data.field.set(t,list);
                    }
                }
                return t;
            } catch (Exception e) {
                TVCommonLog.e("exception","Exception ",e);
                return null;
            }
        }

        /**
         * @param size the size of the array.
         * @return A new array of the specified length
         */
        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // The array has the component type clazz. Each slot gets a new instance, and a slot
            // whose construction fails stays null.
            T[] a = (T[]) Array.newInstance(clazz, size);
            for (int i = 0; i < size; i++) {
                try {
                    a[i] = clazz.newInstance();
                } catch (Exception e) {
                    TVCommonLog.e("exception","Exception ",e);
                }
            }
            return a;
        }
    }
}
