package com.eldalia.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedHashMap;
import java.util.Map;

public class IOUtil
{
    /**
     * Close an input stream without throwing any exceptions
     * @return True if the stream was succesfully closed
     */
    public static boolean closeQuietly(InputStream inputStream)
    {
        // Any exception from close is swallowed, runtime ones included. A null argument returns
        // false.
        boolean closed = false;
        if(inputStream != null)
        {
            try
            {
                inputStream.close();
                closed = true;
            }
            catch(Exception e)
            {
                // Ignore
            }
        }
        
        return closed;
    }

    /**
     * Close an output stream without throwing any exceptions
     * @return True if the stream was succesfully closed
     */
    public static boolean closeQuietly(OutputStream outputStream)
    {
        boolean closed = false;
        if(outputStream != null)
        {
            try
            {
                outputStream.close();
                closed = true;
            }
            catch(Exception e)
            {
                // Ignore
            }
        }
        
        return closed;
    }

    /**
     * Close a socket without throwing any exceptions
     * @return True if the socket was succesfully closed
     */
    public static boolean closeQuietly(Socket socket)
    {
        boolean closed = false;
        if(socket != null)
        {
            try
            {
                socket.close();
                closed = true;
            }
            catch(Exception e)
            {
                // Ignore
            }
        }

        return closed;
    }

    /**
     * Close a server socket without throwing any exceptions
     * @return True if the socket was successfully closed
     */
    public static boolean closeQuietly(ServerSocket serverSocket)
    {
        boolean closed = false;
        if(serverSocket != null)
        {
            try
            {
                serverSocket.close();
                closed = true;
            }
            catch(Exception e)
            {
                // Ignore
            }
        }

        return closed;
    }

    /**
     * Copy a known number of bytes from an input stream to an output stream through a single
     * temporary array. Suited to small to medium buffers.
     * @throws IOException
     */
    public static void quickCopy(InputStream inputStream, OutputStream outputStream, int byteCount) throws IOException
    {
        // readFully blocks until byteCount bytes arrive and throws EOFException if the stream ends
        // first. The whole count is held in one array, so heap use equals byteCount.
        final DataInputStream dataInputStream = new DataInputStream(inputStream);
        final byte[] tempBuffer = new byte[byteCount];
        dataInputStream.readFully(tempBuffer, 0, tempBuffer.length);
        outputStream.write(tempBuffer, 0, tempBuffer.length);
        // Flushes so the bytes reach the destination before returning. Neither stream is closed.
        outputStream.flush();        
    }
    
    /**
     * Copy all remaining bytes from an input stream to an output stream through channels. Should be used
     * if there is a large buffer that needs to be copied and the byte count is not known ahead of time.
     * @throws IOException
     */
    public static void largeCopy(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        final ReadableByteChannel inChannel = Channels.newChannel(inputStream);
        final WritableByteChannel outChannel = Channels.newChannel(outputStream);
        // Copies through an 8192-byte buffer until end of stream. Both streams stay open.
        fastChannelCopy(inChannel, outChannel, 8192);
    }
    
    /**
     * Copy from a readable channel to a writeable channel using the given buffer size
     * @param src
     * @param dest
     * @throws IOException
     */
    private static void fastChannelCopy(
            final ReadableByteChannel src,
            final WritableByteChannel dest,
            int bufferSize
            ) throws IOException
    {
        // One buffer is reused for the whole copy. The loop below ends only when read returns -1,
        // so reads of 0 bytes just repeat.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        while(src.read(buffer) != -1)
        {
            // Prepare the buffer to be drained
            ((Buffer) buffer).flip();
            
            // Write to the channel, may block
            dest.write(buffer);
            
            // If partial transfer, shift remainder down
            // If buffer is empty, same as doing clear()
            buffer.compact();
        }
        
        // In order to make sure the buffer is fully drained,
        // the buffer is prepared to be drained
        ((Buffer) buffer).flip();
        
        // Make sure the buffer is fully drained.
        while (buffer.hasRemaining())
        {
            dest.write(buffer);
        }
    }
    
    /**
    *
    * Serialize a Map<String,String> to a byte[]
    * @param properties
    * @return
    * the serialized byte[]
    * @throws IOException
    */
   public static byte[] serializeOrThrow(final Map<String,String> properties) throws IOException
   {       
       byte[] ret = null;
       // A null or empty map yields null, not an empty array. Deserializing null gives an empty
       // map, so an empty map still round-trips.
       if(properties != null && !properties.isEmpty())
       {
           DataOutputStream writer = null;
           
           try
           {
                // Layout is a 4-byte big-endian count, then each key and value as writeUTF (2-byte
                // length plus modified UTF-8). For example, {"a":"b"} takes 4+3+3 = 10 bytes.
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                writer = new DataOutputStream(outputStream);
                
                // Write number of properties so we know how many to read
                writer.writeInt(properties.size());
                for(Map.Entry<String,String> entry : properties.entrySet())
                {
                    // writeUTF throws UTFDataFormatException for a string over 65535 encoded
                    // bytes. A null key or value throws NullPointerException.
                    writer.writeUTF(entry.getKey());
                    writer.writeUTF(entry.getValue());
                }
                
                ret = outputStream.toByteArray();
           }
           finally
           {
               // DataOutputStream adds no buffering, so every byte was already in outputStream
               // when it was copied above.
               closeQuietly(writer);
           }
       }
       
       return ret;
   }

   /**
    * Deserialize a Map<String,String> from a byte[]. It is expected the array was generated from {@link #serialize(Map)}.
    * @param buffer
    * @return
    * the properties
    * @throws IOException
    */
   public static Map<String,String> deserializeOrThrow(final byte[] buffer) throws IOException
   {
       // LinkedHashMap keeps the serialized order. A repeated key keeps its first position and its
       // last value.
       final Map<String,String> properties = new LinkedHashMap<String,String>();
       if(buffer != null)
       {
           DataInputStream reader = null;
           try
           {
               final ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
               reader = new DataInputStream(inputStream);
               
               // Read the number of properties, then each key and value
               final int count = reader.readInt();
               for(int i = 0; i < count; ++i)
               {
                   final String key = reader.readUTF();
                   final String val = reader.readUTF();
                   properties.put(key, val);
               }
           }
           finally
           {
               closeQuietly(reader);
           }
       }
       
       return properties;
    }

   /**
    * Serialize a properties map without throwing an exception
    * @return The serialized properties or null if serialization failed
    */
   public static byte[] serialize(final Map<String,String> properties)
   {
       // Null here means either failure or a null or empty input. Callers cannot tell which.
       byte[] ret = null;
       try
       {
           ret = IOUtil.serializeOrThrow(properties);
       }
       catch(IOException e)
       {
           // TODO Log exception
       }
       return ret;
   }

   /**
    * Deserialize a properties map without throwing an exception
    * @return The deserialized properties or null if not able to deserialize
    */
   public static Map<String,String> deserialize(final byte[] buffer)
   {
       // Null here means failure only. A null buffer gives an empty map.
       Map<String,String> ret = null;
       try
       {
           ret = IOUtil.deserializeOrThrow(buffer);
       }
       catch(IOException e)
       {
           // TODO Log exception
       }
       return ret;
   }
}
//end IOUtil

// vim:ts=4:noet
