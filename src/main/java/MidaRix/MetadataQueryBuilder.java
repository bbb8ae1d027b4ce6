/*
 * Turns a parsed query on one of the ASYS_* metadata views into the SQL to run against the
 * underlying asys_* tables. queryFor tests the parsed text against a fixed series of "SELECT *
 * FROM ASYS_..." patterns, and the first match returns its SQL; if nothing matches it returns
 * null. Most branches return constant SQL text that fills many result columns with NULL, empty
 * strings or zeros. Only the table and view listings are built at call time, from type lists read
 * through the inherited reader's settings.
 */
package MidaRix;

/**
 * Maps queries on the ASYS_* metadata views to the SQL run against the asys_* tables.
 */
class MetadataQueryBuilder extends QueryTranslator
{
    public MetadataQueryBuilder(final MetadataReader reader)
    {
        super(reader);
    }

    /**
     * Branches are tested top to bottom and each returns at once, so if a parsed text matched
     * several patterns, the earliest branch would win.
     */
    @Override
    protected String queryFor(final String parsed)
    {
        if (StringUtil.contains("SELECT * FROM ASYS_TABLECOLUMNS", parsed))
        {
            // Only columns of 'TABLE' rows are kept. The filter sits in WHERE on the LEFT JOINed
            // table, so a column whose ParentId has no asys_tables row gets a NULL TableType and
            // is dropped too.
            final String whereClause = "WHERE t.TableType IN ('TABLE')";
            // IsNullable is forced to 0 for columns flagged IsOwnedByDB, and the same flag is
            // reported as IsIdentity. The remaining descriptive columns are NULL, '' or 0
            // constants.
            return "     SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
                "          CASE \n" +
                "            WHEN tc.IsOwnedByDB THEN 0\n" +
                "            ELSE tc.IsNullable\n" +
                "          END AS IsNullable,\n" +
                "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
                "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
                "          NULL as Precision, Scale, '' as CollationCatalog, \n" +
                "          '' as CollationSchema, '' as CollationName, \n" +
                "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                "          '' as CharacterSetName, 0 as IsMultiSet, \n" +
                "          t.TableType AS TableType " +
                "       FROM asys_tablecolumns AS tc LEFT JOIN asys_tables AS t ON tc.ParentId = t.Id " +
                whereClause;
        }

        if (StringUtil.contains("SELECT * FROM ASYS_VIEWCOLUMNS", parsed))
        {
            // Same column list as the table-column branch; only the filter differs, keeping 'VIEW'
            // rows instead of 'TABLE' rows.
            final String whereClause = "WHERE t.TableType IN ('VIEW')";
            return "        SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
                "          CASE \n" +
                "            WHEN tc.IsOwnedByDB THEN 0\n" +
                "            ELSE tc.IsNullable\n" +
                "          END AS IsNullable,\n" +
                "          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
                "          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
                "          NULL as Precision, Scale, '' as CollationCatalog, \n" +
                "          '' as CollationSchema, '' as CollationName, \n" +
                "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                "          '' as CharacterSetName, 0 as IsMultiSet, \n" +
                "          t.TableType AS TableType " +
                "       FROM asys_tablecolumns tc LEFT JOIN asys_tables t ON tc.ParentId = t.Id " +
                whereClause;
        }

        if (StringUtil.contains("SELECT * FROM ASYS_PROCEDURES", parsed))
        {
            // Procedures and functions share asys_procedures and are told apart only by
            // ProcedureType.
            return "        SELECT Id, ProcedureName, CatalogName, SchemaName\n" +
                "        FROM asys_procedures WHERE ProcedureType = 'PROCEDURE'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_FUNCTIONS", parsed))
        {
            // Return-type details are constants, so every function is reported as returning
            // 'string', with zero lengths and zero flags.
            return "     SELECT Id, ProcedureName, '' as CatalogName, '' as SchemaName,\n" +
                "          'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n" +
                "          0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n" +
                "          '' as ReturnCollationSchema, '' as ReturnCollationName,\n" +
                "          '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" +
                "          '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, 0 as IsAggregate, \n" +
                "          0 as IsBuiltIn, 0 as IsNiladic\n" +
                "        FROM asys_procedures WHERE ProcedureType = 'FUNCTION'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_PROCEDUREPARAMETERS", parsed))
        {
            // Reads every row of asys_procedureparameters. Direction is returned twice, once under
            // its own name and once as Mode.
            return "     SELECT Id, ParentId, ParameterName, Ordinal, \n" +
                "          Direction, DataType,\n" +
                "          NULL as MaxLength, NULL as DateTimePrecision,\n" +
                "          NULL as Precision, Scale, ''as CollationCatalog, \n" +
                "          '' as CollationSchema, '' as CollationName, \n" +
                "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                "          '' as CharacterSetName, 0 as IsMultiSet,\n" +
                "          Direction as Mode, NULL as [Default]\n" +
                "        FROM asys_procedureparameters";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_FUNCTIONPARAMETERS", parsed))
        {
            // Apart from leading spaces, the text is identical to the procedure-parameter branch,
            // so both views yield the same rows.
            return "      SELECT Id, ParentId, ParameterName, Ordinal, \n" +
                "          Direction, DataType,\n" +
                "          NULL as MaxLength, NULL as DateTimePrecision,\n" +
                "          NULL as Precision, Scale, ''as CollationCatalog, \n" +
                "          '' as CollationSchema, '' as CollationName, \n" +
                "          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
                "          '' as CharacterSetName, 0 as IsMultiSet,\n" +
                "          Direction as Mode, NULL as [Default]\n" +
                "        FROM asys_procedureparameters";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_CONSTRAINTS", parsed))
        {
            // TableName is joined to t.Id, so it holds the owning table's id. The INNER JOIN keeps
            // only constraints on 'TABLE' rows and drops any with no matching table.
            return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
                "          0 as IsInitiallyDeferred, ConstraintType\n" +
                "        FROM asys_constraints c INNER JOIN asys_tables t\n" +
                "          ON c.TableName = t.Id AND t.TableType = 'TABLE'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_CHECKCONSTRAINTS", parsed))
        {
            // Expression is always the empty string, so only the Id of each CHECK constraint
            // carries data.
            return "      SELECT Id, '' as Expression\n" +
                "        FROM asys_constraints where ConstraintType='CHECK'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", parsed))
        {
            // The WHERE test on t.TableType makes both LEFT JOINs act like inner joins. A row with
            // no matching constraint or table gets a NULL TableType and is excluded.
            return "      SELECT ConstraintId, ColumnId\n" +
                "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as c\n" +
                "        ON cc.Id = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'TABLE'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", parsed))
        {
            // Update and delete rules come back as empty strings for every FOREIGN KEY constraint.
            return "      SELECT Id, '' as UpdateRule, '' as DeleteRule\n" +
                "        FROM asys_constraints where ConstraintType='FOREIGN KEY'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_FOREIGNKEYS", parsed))
        {
            // Returns every row of asys_foreignkeys, with no filter by table type.
            return "      SELECT Id, Ordinal, ConstraintId,\n" +
                "          FromColumnId, ToColumnId\n" +
                "        FROM asys_foreignkeys";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_VIEWCONSTRAINTS", parsed))
        {
            // Mirrors the constraint branch, with 'VIEW' in place of 'TABLE' in the join
            // condition.
            return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
                "          0 as IsInitiallyDeferred, ConstraintType\n" +
                "        FROM asys_constraints c INNER JOIN asys_tables t\n" +
                "          ON c.TableName = t.Id AND t.TableType = 'VIEW'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", parsed))
        {
            // Mirrors the constraint-column branch for 'VIEW' rows. Here both output columns are
            // qualified with cc.
            return "      SELECT cc.ConstraintId, cc.ColumnId\n" +
                "        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as C\n" +
                "        ON cc.Id = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'VIEW'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_VIEWFOREIGNKEYS", parsed))
        {
            // Every column except Id is a constant, so each matching row contributes only its Id.
            return "     SELECT Id, 0 as Ordinal, '' as ConstraintId,\n" +
                "          '' as FromColumnId, '' as ToColumnId\n" +
                "        FROM asys_constraints where ConstraintType='FOREIGN KEY_2'";
        }

        if (StringUtil.contains("SELECT * FROM ASYS_VIEWS", parsed))
        {
            StringBuilder buffer = new StringBuilder();
            // Each fragment ends in a space so the optional WHERE can be appended directly. With
            // no types, the SQL ends after "FROM asys_tables ".
            buffer.append("SELECT ");

            buffer.append("Id, TableName, CatalogName, SchemaName ");
            buffer.append("FROM asys_tables ");

            // The configured view-type list goes verbatim inside IN (...). When it is empty, the
            // WHERE clause is left out and every row of asys_tables is listed.
            String types = reader.getSettings().getViewTypes();

            // The setting must already hold quoted SQL literals. For example, 'VIEW','SYSTEM VIEW'
            // (quotes included) yields "... FROM asys_tables WHERE TableType IN ('VIEW','SYSTEM
            // VIEW')".
            if (!StringUtil.isEmpty(types))
                buffer.append("WHERE TableType IN (").append(types).append(")");

            return buffer.toString();
        }

        if (StringUtil.contains("SELECT * FROM ASYS_TABLES", parsed))
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("SELECT ");
            buffer.append("Id, TableName, CatalogName, SchemaName ");
            buffer.append("FROM asys_tables ");

            // Same rule as for views: the table-type list goes inside IN (...), and an empty list
            // drops the WHERE clause, so every row of asys_tables is listed.
            String types = reader.getSettings().getTableTypes();

            // For example, a setting of 'TABLE' (quotes included) produces "SELECT Id, TableName,
            // CatalogName, SchemaName FROM asys_tables WHERE TableType IN ('TABLE')".
            if (!StringUtil.isEmpty(types))
                buffer.append("WHERE TableType IN (").append(types).append(")");

            return buffer.toString();
        }

        // Null means the parsed text matched none of the patterns above.
        return null;
    }
}
