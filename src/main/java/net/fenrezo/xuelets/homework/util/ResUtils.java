/*
 * Turns an Intent carrying a recorded audio path and duration into an M_Resource, or null when the
 * file is missing or empty.
 */
package net.fenrezo.xuelets.homework.util;

import android.content.Intent;

import java.io.File;

import net.fenrezo.android.common.model.M_Resource;

public class ResUtils
{
    public static M_Resource processAudio( Intent data )
    {
        // ARG_PATH must be present, because new File with a null path throws NullPointerException.
        String audioPath = data.getStringExtra( "ARG_PATH" );
        File audioFile = new File( audioPath );

        if ( audioFile.exists() && audioFile.length() > 0 )
        {
            long audioTime = data.getLongExtra( "ARG_TIME", 0 );
            M_Resource m_resource = new M_Resource();
            m_resource.setPath( audioFile );
            m_resource.setFileName( audioFile.getName() );
            m_resource.setFileType( "5" );
            m_resource.setTotalTime( String.valueOf( audioTime ) );

            return m_resource;
        }

        return null;
    }
}
